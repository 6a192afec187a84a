/*
 * Advances an animation frame index on a timer: resetFlipper starts the clock, then each update
 * steps the index by the delta once the interval passes, wrapping to zero.
 */
package com.rennevan.microchipmonsters;

public class FrameFlipper {

	public long mFrameTimer;
	public int mFPS;
	public int mStartFrame;
	public int mEndFrame;
	public int mCurrentFrame;
	public int mFrameDelta;
	
	public FrameFlipper(int num_frames, float fps, int delta) {
		
		// Milliseconds per frame, e.g. 10 fps gives 100.
		mFPS = (int)(1000 / fps);
		mStartFrame = 0;
		mEndFrame = num_frames;
		mCurrentFrame = 0;
		mFrameDelta = delta;
	}
	
	public void resetFlipper() {
		mCurrentFrame = 0;
		mFrameTimer = System.currentTimeMillis();
	}
	
	public void update(long gametime, long elapsed_time) {
		if (gametime > mFrameTimer + mFPS) {
			mFrameTimer = gametime;
			mCurrentFrame += mFrameDelta;
			
			// wrap back to the first frame once past the last
			if(mCurrentFrame > mEndFrame)
				mCurrentFrame = 0;
		}
	}
	
}
