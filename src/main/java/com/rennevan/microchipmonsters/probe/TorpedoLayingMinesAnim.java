package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;

/**
 * Part of State Model for Photon Torpedo
 */
public class TorpedoLayingMinesAnim extends TorpedoLaunchedAnim {

    private static final long MOVEMENT_RATE = 2000;
    protected long mLayingFrameTimer;
    /**
     * Mines are laid more than this far apart, because the timer test is strict.
     */
    protected int mLayingFPS = 333;                             //  milliseconds between mines
    protected int mStartLayingFrame = 0;
    /**
     * Inclusive bound, so five mines are laid at indices 0..4 and pt.mMines needs at least five
     * entries.
     */
    protected int mEndLayingFrame = 4;
    protected int mCurrentLayingFrame = 0;

    
    public TorpedoLayingMinesAnim(int fps, int frames) {
        super(fps, frames);
    }
    
    // no mine-laying noises
    public void playSound() {
    }
    
    @Override
    public void update(long gametime, long lasttime, PhotonTorpedo pt) {
        super.update(gametime,lasttime, pt);    // call up to the launched animation to move the torpedo

        if (pt.mOn) {
            if(gametime > mLayingFrameTimer + mLayingFPS) {
                mLayingFrameTimer = gametime;
                pt.mCurrMine = mCurrentLayingFrame;
                // Uses the position that super.update just moved the torpedo to.
                pt.mMines[mCurrentLayingFrame].setXY(pt.mX, pt.mY);
                pt.mMines[mCurrentLayingFrame].activateMine();
                
                mCurrentLayingFrame++;
                // Reset before bumpState so the next run starts again at mine 0.
                if(mCurrentLayingFrame > mEndLayingFrame ) {
                    pt.mCurrMine = 0;
                    mCurrentLayingFrame = 0;
                    pt.bumpState();
                }
            }
        }
    }
    
    @Override
    public void draw(Canvas c, PhotonTorpedo pt) {
        
        if (pt.mOn) {
            c.drawCircle(pt.mX, pt.mY, mCurrentFrame*PhotonTorpedo.TORPEDO_SIZE_FACTOR, sPaintGreen);  
            c.drawCircle(pt.mX,  pt.mY,  mCurrentFrameLag*PhotonTorpedo.TORPEDO_SIZE_FACTOR,  sPaintGreen);
        }
    
        
    }
    
}
