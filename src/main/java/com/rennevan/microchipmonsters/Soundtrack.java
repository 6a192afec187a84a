/*
 * Plays background music through one MODResourcePlayer and switches tracks with a fade-out. The
 * Start methods create and start the player. The Fade methods only record the next resource and
 * raise sFading under sSOUNDTRACKlock. The per-frame update then lowers the volume step by step
 * using a FrameFlipper. Once the flipper reaches its end frame, update pauses the player, flushes
 * it, loads the next track and resumes at full volume. sCurrSongNum holds the chosen song number
 * in Songs numbering.
 */
package com.rennevan.microchipmonsters;

import android.content.Context;
import android.util.Log;

import com.rennevan.microchipmonsters.stages.StageStates;
import com.peculiargames.andmodplug.MODResourcePlayer;

import java.util.Random;

public class Soundtrack {
    public static final String LOGPREFIX="SOUNDTRACK";

    private MODResourcePlayer resplayer;
    /**
     * Static, so every instance shares one fade flag; the fade methods, isFading, update and
     * StopAndClose access it under sSOUNDTRACKlock.
     */
    private static boolean sFading;    
    private static final float VOL_FACTOR =1.0f;
    public static int sNextSongResID;
    public static int sCurrSongNum;
    private FrameFlipper mFlipper;
    public static int VIDEO_SONG_CNTR = 1;
    public  static final boolean VIDEO_DEMO=false;
    public static final boolean WEEK4_DEMO=false;
    protected static Random RandGen = new Random();
    public static Object sSOUNDTRACKlock=new Object();
    /**
     * Holds 7, the song number of LASTSONG, not the number of songs.
     */
    private int mNumSongs;
    
    private Context mContext;

    public Soundtrack(Context context)  {
            resplayer = null;
            mContext=context;
            mFlipper=new FrameFlipper(16,20.0f,1);
            sFading=false;
            mNumSongs=Songs.getNumSongs();
            sCurrSongNum=0;
    }
    
    public void StopAndClose() {
    	// A fade still under way would swap songs on the closed player, so it ends here too.
    	synchronized(sSOUNDTRACKlock) {
    		resplayer.StopAndClose();
    		resplayer=null;
    		sFading=false;
    	}
    }
    
    public void Start(int nextsongid) {
		resplayer = new MODResourcePlayer(mContext);
		resplayer.LoadMODResource(nextsongid);
		// Scales 255 by MAXVOLUME/10, so a MAXVOLUME of 10 gives 255.
		resplayer.setVolume((int)(255*MicrochipMonstersActivity.MAXVOLUME*VOL_FACTOR/10));
		resplayer.start();
    }
    
    public void StartRestoredSongNum(int songnum, int curpattern) {
        int newsongid;
        resplayer = new MODResourcePlayer(mContext);
        // Accepts song numbers up to 7 (SONG0 to LASTSONG); anything higher, including the boss
        // song's 8, falls back to SONG0.
        if (songnum<=mNumSongs) {
            newsongid=Songs.getSong(songnum).mSongResID;
            sCurrSongNum=songnum;
        }
        else {
            Log.v(LOGPREFIX,"WARNING: asked to restore song "+songnum+
                    " but there are only "+mNumSongs);
            Log.v(LOGPREFIX,"--- starting song 0 instead");
            newsongid=Songs.SONG0.mSongResID;
            sCurrSongNum=0;
        }
        resplayer.LoadMODResource(newsongid);
        resplayer.start();
        resplayer.setCurrentPattern(curpattern);
    }
    
    public void StartRandom() {
		// nextInt(8) picks 0 to 7, which is SONG0 through LASTSONG.
		int newsongid = Songs.getSong(RandGen.nextInt(mNumSongs+1)).mSongResID;
		Start(newsongid);
    }
    
	public boolean isFading() 
	{
		synchronized(sSOUNDTRACKlock) {
			return sFading;
		}
	}
	
	public int getCurrentPattern() {
	    return resplayer.getCurrentPattern();
	    
	}
	
    public void FadeAndPlayRandom() {
        // The first draw covers 0 to 6 and rerolls cover 0 to 7; after 21 rerolls that still match
        // the current song, the repeat is kept.
        int newsong=RandGen.nextInt(mNumSongs);
        int newsongid = Songs.getSong(newsong).mSongResID;
        if (!StageStates.isBossStage(GamePlayingAnim.sCurrentStage)) {
            int tries=0;
            while (newsong==sCurrSongNum) {
                newsong = RandGen.nextInt(mNumSongs+1);
                newsongid=Songs.getSong(newsong).mSongResID;
                tries++;
                if (tries>20) {
                    break;
                }
            }
        }
        else { // it is a boss stage, choose boss song
            // Boss stages always get BOSSSONG, song number 8.
            newsong=Songs.BOSSSONG.getSongNum();
            newsongid=Songs.getSong(newsong).mSongResID;
        }
        // Updated now, although the audible track changes only when update finishes the fade.
        sCurrSongNum=newsong;
        FadeAndPlayNew(newsongid);
    }
    
    public void FadeAndPlayNew(int newresid) {
    	synchronized(sSOUNDTRACKlock) {
    		sNextSongResID=newresid;
    		sFading=true;
    	}
        }
    
    public void FadeAndPlayNewSongNum(int songnum) {
    	// Leaves sCurrSongNum as it was; song numbers above 7 only log a warning.
    	if (songnum<=mNumSongs) {
    		int newsongid=Songs.getSong(songnum).mSongResID;
    		FadeAndPlayNew(newsongid);
    	}
        else {
            Log.v(LOGPREFIX,"WARNING: asked to restore song "+songnum+
                    " but there are only "+mNumSongs);
        }
    }
    
    public void setVolume(int vol) {
        if (resplayer!=null) {
        	if (resplayer.mPlayerValid)
	            resplayer.setVolume(vol);
        }
    }
    
    public void update(long gametime, long lastupdatetime)
        {

    	synchronized (sSOUNDTRACKlock) {

        if (sFading) {
            mFlipper.update(gametime, lastupdatetime);
            // Example: with mEndFrame 16, mCurrentFrame 4 and MAXVOLUME 10, the volume is
            // 12*255*10/160 = 191; at frame 16 it reaches 0.
            resplayer.setVolume((int)((mFlipper.mEndFrame-mFlipper.mCurrentFrame)*255*MicrochipMonstersActivity.MAXVOLUME*VOL_FACTOR/(mFlipper.mEndFrame*10)));
            if (mFlipper.mCurrentFrame>=mFlipper.mEndFrame) {
                // done fading, swap in new song
                sFading=false;		
                // Rewinding the flipper readies it for the next fade.
                mFlipper.mCurrentFrame=mFlipper.mStartFrame;

        		// The track is swapped on the existing player rather than by creating a new one.
        		resplayer.PausePlay();
                resplayer.Flush();
                resplayer.LoadMODResource(sNextSongResID);
                resplayer.UnPausePlay();
                resplayer.setVolume((int)(MicrochipMonstersActivity.MAXVOLUME*VOL_FACTOR*255)/10);

        	}
        }
    	}
        }
    
	
}
