/*
 * Explosion animation: two red rings five times the launched size, while the torpedo keeps
 * drifting at a quarter of its base rate, ignoring pt.mSpeed. The main counter shrinks from the
 * frame count to zero and stays there. The lag counter grows from half to one past the count and
 * then shrinks. When it reaches zero, the counters are reset and pt.bumpState() moves the torpedo
 * on.
 */
package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.rennevan.microchipmonsters.BotPanel;
import com.rennevan.microchipmonsters.MicrochipMonstersActivity;

/**
 * The exploding animation.
 * For detailed description, see parent.
 *
 */
public class TorpedoExplodingAnim extends TorpedoAnim {
    public static Paint sPaintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
    static {
        sPaintRed.setStrokeWidth(2);
        sPaintRed.setColor(Color.argb(64, 255,0,0));
        sPaintRed.setStyle(Paint.Style.FILL_AND_STROKE);
        sPaintRed.setStrokeCap(Paint.Cap.SQUARE);
    }
    private static final long MOVEMENT_RATE = 2000;


    public TorpedoExplodingAnim(int fps, int num_frames) {
        super(fps, num_frames);
        // Replaces the counters set by the parent, so the main ring starts at full size and the
        // lag ring grows.
        resetFrames();
    }

    private void resetFrames() {
        mCurrentFrame  = mEndFrame;
        mCurrentFrameLag = mEndFrame/2;
        mFrameDelta    = -1;
        mFrameLagDelta =  1;
    }

    public void playSound() {
        MicrochipMonstersActivity.sSFXPlayer.playExplosionSound();
    }

    @Override
    public void update(long gametime, long lasttime, PhotonTorpedo pt) {
        if(gametime > mFrameTimer + mFPS) {
            mFrameTimer = gametime;
            // The main counter only falls from mEndFrame, so this branch is not reached; once it
            // hits zero, neither branch steps and it holds there.
            if(mCurrentFrame > mEndFrame) {
                mFrameDelta = -mFrameDelta;
            }
            else if (mCurrentFrame > 0){
                mCurrentFrame += mFrameDelta;
            }
        }
        if(gametime > mFrameTimerLag + mFPS) {
            mFrameTimerLag = gametime;
            if(mCurrentFrameLag > mEndFrame) {
                mFrameLagDelta = -mFrameLagDelta;
                mCurrentFrameLag += mFrameLagDelta;
            }
            else if (mCurrentFrameLag > 0){
                mCurrentFrameLag += mFrameLagDelta;
            }
            else {
                resetFrames();
                pt.bumpState();
            }
        }
        
        if (pt.mOn) {
        
            // Distance in 8-bit fixed point: a height of 800 over 20 ms gives (800*256*20)/2000 =
            // 2048, or eight pixels, and the quarter below leaves two per unit of mNorm.
            long PT_MOVEMENT_FACTOR = ((BotPanel.mHeight<<8)*(gametime-lasttime))/MOVEMENT_RATE;    // fractional movement deltas
            pt.mLastX = pt.mX;    
            pt.mLastY = pt.mY;
            pt.mFixY += (PT_MOVEMENT_FACTOR*pt.mNormY)/4.0;     // slow down explosion sequence by factor of four
            pt.mY = pt.mFixY>>8;            
            pt.mFixX += (PT_MOVEMENT_FACTOR*pt.mNormX)/4.0;     // fixed point
            pt.mX = pt.mFixX>>8;
        }
    }

    @Override
    public void draw(Canvas c, PhotonTorpedo pt) {
        if (pt.mOn) {
            c.drawCircle(pt.mX, pt.mY, mCurrentFrame*PhotonTorpedo.TORPEDO_SIZE_FACTOR*5.0f, sPaintRed);
            c.drawCircle(pt.mX,  pt.mY,  mCurrentFrameLag*PhotonTorpedo.TORPEDO_SIZE_FACTOR*5.0f,  sPaintRed);
        }
    }

}
