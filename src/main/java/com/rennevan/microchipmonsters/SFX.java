/*
 * Plays the game's one-shot sound effects through a static SoundPool of up to 8 streams on the
 * music audio stream. The constructor builds the pool, InitSFX loads each raw clip and keeps the
 * returned IDs in static fields, and each play method then derives a volume from the activity's
 * SFX setting and starts its clip once. playBounce adds a time gate so that rapid bounces are not
 * all voiced.
 */
package com.rennevan.microchipmonsters;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SFX {

	/**
	 * Static, so each new SFX replaces (and releases) the pool every instance plays through;
	 * InitSFX must run after the constructor so the IDs match this pool.
	 */
	private static SoundPool mSFXPool;
	private static final String LOGPREFIX ="SFX";
	public static final int MAX_STREAMS=8;
	/**
	 * With MAXSFXVOLUME at 10, the usual volume is 10*0.95/10 = 0.95 on SoundPool's 0 to 1 volume
	 * scale.
	 */
	private static final float VOL_FACTOR=.95f;
	private static int sLaunchSoundID ;
	private static int sPHLaunchSoundID ;
	private static int sFailedLaunchSoundID ;	
	private static int sFizzleID ;	
	private static int sExplosionSoundID;
	private static int sWormInSoundID;
	private static int sWormOutSoundID;
	private static int sCollapseSoundID;
	private static int sPopSoundID;
	private static int sBotPopSoundID;
	private static int sHeavenSoundID;
    private static int sKickBounceID;
    private static int [] sBounceIDs;
    /**
     * sCurrBounceTime starts at 0, so the first bounce sees a huge gap and always plays.
     */
    private static long sLastBounceTime;
    private static long sCurrBounceTime;
    public static final boolean PLAY_STEREO_SFX=false;
    private static int sQuickBounceCount;
	private float mVolumeScale;
	public static final boolean USE_KICK_BOUNCE=true;
	
	public SFX() {
		if (mSFXPool != null) mSFXPool.release();
		mSFXPool=new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}
	
	/**
	 * load returns at once and decodes in the background, so a clip played before its load
	 * completes may not be heard.
	 */
	public void InitSFX(Context sfxcontext) {
		sLaunchSoundID = mSFXPool.load(sfxcontext, R.raw.thwoowump, 1);
		sPHLaunchSoundID = mSFXPool.load(sfxcontext, R.raw.phtorp, 1); 
		sFailedLaunchSoundID = mSFXPool.load(sfxcontext, R.raw.bless_failure, 1);
		sFizzleID=mSFXPool.load(sfxcontext,R.raw.fizzle,1);
		sExplosionSoundID=mSFXPool.load(sfxcontext,R.raw.explosion2,1); 
		sPopSoundID=mSFXPool.load(sfxcontext,R.raw.pop4,1);
		sBotPopSoundID=mSFXPool.load(sfxcontext,R.raw.pop,1);
		sHeavenSoundID=mSFXPool.load(sfxcontext,R.raw.heavenogg,1);
		sWormInSoundID = mSFXPool.load(sfxcontext, R.raw.wormin, 1);
		sWormOutSoundID = mSFXPool.load(sfxcontext, R.raw.wormout, 1);
		sKickBounceID = mSFXPool.load(sfxcontext,R.raw.kickbounce,1);
		sCollapseSoundID = mSFXPool.load(sfxcontext, R.raw.collapsenew, 1);
		sQuickBounceCount=0;
	}
	
	public void playLaunchSound() {
	    mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
	    // Arguments are left and right volume, priority 1, loop 0 (play once) and rate 1.0 (normal
	    // speed); the other play methods use the same shape.
	    mSFXPool.play(sLaunchSoundID, mVolumeScale, mVolumeScale , 1, 0, 1.0f);
	}
	
	public void playPHLaunchSound() {
        mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
	    mSFXPool.play(sPHLaunchSoundID, mVolumeScale,mVolumeScale, 1, 0, 1.0f);
	}
	
	public void playFailedLaunchSound() {
        mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
	    mSFXPool.play(sFailedLaunchSoundID, mVolumeScale,mVolumeScale, 1, 0, 1.0f);
	}
	
	public void playFizzleSound() {
	    mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
		mSFXPool.play(sFizzleID, mVolumeScale, mVolumeScale, 1, 0, 1f);
	}
	
    public void playExplosionSound() {
	    mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
		mSFXPool.play(sExplosionSoundID, mVolumeScale, mVolumeScale, 1, 0, 1.0f);
	}
    
    public void playCollapseSound() {
        mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
        mSFXPool.play(sCollapseSoundID, mVolumeScale, mVolumeScale, 1, 0, 1.0f);
    }
	
	public void playPopSound() {
	    mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
		mSFXPool.play(sPopSoundID, mVolumeScale, mVolumeScale, 1, 0, 1.0f);
	}
	
	public void playBotPopSound() {
	    // Half the usual volume: with MAXSFXVOLUME at 10 this is 0.5*10*0.95/10 = 0.475.
	    mVolumeScale=.5f*MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
		mSFXPool.play(sBotPopSoundID, mVolumeScale,mVolumeScale, 1, 0, 1.0f);
	}
	
	public void playHeavenSound() {
	    mVolumeScale=.5f*MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
		mSFXPool.play(sHeavenSoundID, mVolumeScale,mVolumeScale, 1, 0, 1.0f);
	}
	
    public void playLowHeavenSound() {
        mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*.5f*VOL_FACTOR/10;
    	// Rate .5 plays the heaven clip at half speed, so it sounds an octave lower and lasts
    	// twice as long, at the same volume as playHeavenSound.
    	mSFXPool.play(sHeavenSoundID, mVolumeScale,mVolumeScale, 1, 0, .5f);
    }
	
    public void playWormInSound() {
        mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
	    // play at half speed to lower pitch
	    mSFXPool.play(sWormInSoundID,mVolumeScale,mVolumeScale,1,0,.5f); 
    }
    
    public void playWormOutSound() {
        mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
        // play at half speed to lower pitch
        mSFXPool.play(sWormOutSoundID,mVolumeScale,mVolumeScale,1,0,.5f); 
    }
    
    public void playBounce(int num) {
        // Both times advance on every call, even silenced ones, so each gap is measured from the
        // previous call rather than from the last sound played.
        sLastBounceTime = sCurrBounceTime;
        sCurrBounceTime = System.currentTimeMillis();

        // Gaps under 100 ms are counted and gaps under 50 ms are silenced: calls at 1000, 1040 and
        // 1120 ms give gaps of 40 (counted, silent) and 80 (counted, played).
        if (sCurrBounceTime-sLastBounceTime<100) {
            sQuickBounceCount++;
        }
        if (sCurrBounceTime -sLastBounceTime<50) {
            // too quick, do nothing
        }
        else {
            mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
            mSFXPool.play(sKickBounceID, mVolumeScale,mVolumeScale, 1, 0, 1.0f);
        }
    }

}
