/*
 * Base animation for one torpedo state. It keeps two frame counters that bounce between zero and
 * one past the frame count at a fixed millisecond step, running in opposite directions so that two
 * rings pulse out of phase. Subclasses supply playSound and draw and may override update. The game
 * loop passes update the current time, the previous time and the torpedo, and the subclasses shown
 * read the counters as circle radii. The translucent green paint is shared by every instance.
 */
package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Part of State Model for Photon Torpedo.  Each state has its own animation.
 */
public abstract class TorpedoAnim {

    /**
     * Game time of the last step of mCurrentFrame. It starts at zero, so the first update past
     * mFPS steps at once; mFrameTimerLag does the same for the lag counter.
     */
    protected long mFrameTimer;
    protected long mFrameTimerLag;
    protected int mFPS;                                          //  1000/FPS, i.e.: milliseconds per frame
    protected int mStartFrame;
    protected int mEndFrame;
    protected int mCurrentFrame;
    protected int mCurrentFrameLag;
    protected int mFrameDelta;
    protected int mFrameLagDelta;
    
    protected static final String LOGPREFIX = "TORPANIMS";
    
    public static Paint sPaintGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
    static {
        sPaintGreen.setStrokeWidth(2);
        sPaintGreen.setColor(Color.argb(96, 0,255,0));
        sPaintGreen.setStyle(Paint.Style.FILL_AND_STROKE);
        sPaintGreen.setStrokeCap(Paint.Cap.SQUARE);
    }
     
    public abstract void playSound();
    
	public TorpedoAnim(int fps, int num_frames) {
		// Integer division: 90 fps gives 11 ms, and an fps of zero throws ArithmeticException.
		mFPS = 1000/fps;
		mStartFrame = 0;
		mEndFrame = num_frames;
		mCurrentFrame  = 0;
		// The lag counter starts halfway and counts down, so its ring is out of phase with the
		// main one.
		mCurrentFrameLag = mEndFrame/2;
		mFrameDelta    =  1;                                                   
		mFrameLagDelta = -1;
	}
	
	public void update(long gametime, long lasttime, PhotonTorpedo pt) {
	    if(gametime > mFrameTimer + mFPS) {                
	        mFrameTimer = gametime;                                 
	        mCurrentFrame += mFrameDelta;                           
	        // The direction flips only after the step, so with 10 frames the counter runs 0, 1 up
	        // to 11, then 10 down to 0, and climbs again.
	        if(mCurrentFrame > mEndFrame || mCurrentFrame < 1) {    
	            mFrameDelta = -mFrameDelta;            
	        }
	    }
	    if(gametime > mFrameTimerLag + mFPS) {                
	        mFrameTimerLag = gametime;                                 
	        mCurrentFrameLag += mFrameLagDelta;                           
	        if(mCurrentFrameLag > mEndFrame || mCurrentFrameLag < 1) {    
	            mFrameLagDelta = -mFrameLagDelta;            
	        }
	    }
	}
	
	public abstract void draw(Canvas c, PhotonTorpedo pt);
	
}
