/*
 * A second, smaller effect player: a static two-stream SoundPool for the pop, queen pop and
 * collapse clips, built by the constructor and filled by InitSFX, with each play method starting
 * one clip once at the shared SFX volume setting.
 */
package com.rennevan.microchipmonsters;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SFX2Channel {

	private static SoundPool mSFXPool;
	private static final String LOGPREFIX ="SFX";
	/**
	 * With only 2 streams, starting a third clip while two still play makes SoundPool stop an
	 * existing stream to make room; every clip here uses priority 1.
	 */
	public static final int MAX_STREAMS=2;
	private static final float VOL_FACTOR=.95f;
	private static int sCollapseSoundID;
	private static int sPopSoundID;
	private static int sQueenPopSoundID;
    public static final boolean PLAY_STEREO_SFX=false;
	private float mVolumeScale;
	
	public SFX2Channel() {
		// Static like the main pool: a new instance releases and replaces the pool for all, and
		// InitSFX must follow it.
		if (mSFXPool != null) mSFXPool.release();
		mSFXPool=new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}
	
	public void InitSFX(Context sfxcontext) {
		// pop4 and collapsenew are also loaded into the main SFX pool, but sound IDs belong to the
		// pool that issued them, so these IDs are separate.
		sPopSoundID=mSFXPool.load(sfxcontext,R.raw.pop4,1);
		sQueenPopSoundID=mSFXPool.load(sfxcontext,R.raw.queen_pop,1);
		sCollapseSoundID = mSFXPool.load(sfxcontext, R.raw.collapsenew, 1);
	}
		    
	public void playPopSound() {
	    mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
		mSFXPool.play(sPopSoundID, mVolumeScale, mVolumeScale, 1, 0, 1.0f);
	}
	
	public void playQueenPopSound() {
        mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
        mSFXPool.play(sQueenPopSoundID, mVolumeScale, mVolumeScale, 1, 0, 1.0f);
    }
    
    public void playCollapseSound() {
        mVolumeScale=MicrochipMonstersActivity.MAXSFXVOLUME*VOL_FACTOR/10;
        mSFXPool.play(sCollapseSoundID, mVolumeScale, mVolumeScale, 1, 0, 1.0f);
    }	


}
