/*
 * Holds one line of text with its frame timer, animation state and positions. newString restarts
 * the timer from mStartFrame and clears mFinished, while the constructor, reset and finished set
 * mFinished.
 */
package com.rennevan.microchipmonsters;

public class TextAnimatedLine {
    public FrameFlipper mFlipper;
    public String mString;
    public int mFromX;
    public int mToX;
    public int mFromY;
    public int mToY;
    /**
     * The position fields are public and are not set in this class.
     */
    public int mFixX;
    public int mFixY;
    public int mX;
    public int mY;
    public boolean mFinished;
    public TextAnimStates mState;
    
    public TextAnimatedLine(int num_frames, float fps, int delta, String str, TextAnimStates tas) {
        mFlipper = new FrameFlipper(num_frames, fps, delta);
        mString = str;
        // Starts finished, so nothing is marked as running until newString is called.
        mFinished = true;
        mState=tas;
    }
    
    public void reset() {
        mFinished = true;
    }
    
    public void changeType(TextAnimStates tas) {
    	mState=tas;
    }
    
    public void newString(String str) {
        mFinished = false;
        mString = str;
        mFlipper.mCurrentFrame = mFlipper.mStartFrame;
    }
    
    public void finished() {
        mFinished = true;
    }
}
