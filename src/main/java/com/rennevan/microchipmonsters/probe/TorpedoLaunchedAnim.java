/*
 * Flight animation: the inherited update pulses two green rings. While the torpedo is on, it is
 * moved by its speed and heading in 8-bit fixed point, and the previous position is kept in
 * mLastX/mLastY. Leaving the screen plays a fizzle, parks the torpedo at bottom centre and sends
 * it dormant. A debug flag logs the position before and after each move for a few updates.
 */
package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;
import android.util.Log;

import com.rennevan.microchipmonsters.BotPanel;
import com.rennevan.microchipmonsters.CellBlockGroup;
import com.rennevan.microchipmonsters.MicrochipMonstersActivity;

/**
 * Part of State Model for Photon Torpedo
 */
public class TorpedoLaunchedAnim extends TorpedoAnim {

    private static final long MOVEMENT_RATE = 2000;
    
    public TorpedoLaunchedAnim(int fps, int frames) {
        super(fps, frames);
    }
    
    public void playSound() {
        MicrochipMonstersActivity.sSFXPlayer.playLaunchSound();
    }
    
    @Override
    public void update(long gametime, long lasttime, PhotonTorpedo pt) {
        super.update(gametime,lasttime, pt);
        if (pt.mOn) {
            // With speed 1, the torpedo moves the screen height times its heading component every
            // 2000 ms, scaled up by 256.
            long PT_MOVEMENT_FACTOR = (long) ((BotPanel.mHeight<<8)*(gametime-lasttime)*pt.mSpeed)/MOVEMENT_RATE;    // fractional movement deltas
            if (CellBlockGroup.DEBUGGING_COLLISIONS_NOW) {
                Log.v(LOGPREFIX,"PT before update:***********************");
                Log.v(LOGPREFIX,"--- mX,mY="+pt.mX+","+pt.mY+"  mLastX,Y="+pt.mLastX+","+pt.mLastY);
                Log.v(LOGPREFIX,"--- mNormX,Y="+pt.mNormX+","+pt.mNormY);
                Log.v(LOGPREFIX,"--- mFixX,Y="+pt.mFixX+","+pt.mFixY);
                Log.v(LOGPREFIX,"--- PT_MOVEMENT_FACTOR="+PT_MOVEMENT_FACTOR);
            }
            pt.mLastX = pt.mX;
            pt.mLastY = pt.mY;
            pt.mFixY +=  PT_MOVEMENT_FACTOR*pt.mNormY;  // fixed point
            // Shifting right by 8 drops the fraction kept in mFixY, so sub-pixel motion builds up
            // across frames.
            pt.mY = pt.mFixY>>8;
            pt.mFixX +=  PT_MOVEMENT_FACTOR*pt.mNormX;
            pt.mX = pt.mFixX>>8;
            if (CellBlockGroup.DEBUGGING_COLLISIONS_NOW) {
                Log.v(LOGPREFIX,"PT after update:");
                Log.v(LOGPREFIX,"--- mX,mY="+pt.mX+","+pt.mY+"  mLastX,Y="+pt.mLastX+","+pt.mLastY);
                Log.v(LOGPREFIX,"--- mNormX,Y="+pt.mNormX+","+pt.mNormY);
                Log.v(LOGPREFIX,"--- mFixX,Y="+pt.mFixX+","+pt.mFixY);
                Log.v(LOGPREFIX,"--- PT_MOVEMENT_FACTOR="+PT_MOVEMENT_FACTOR);
                CellBlockGroup.DEBUGGING_UPDATE_COUNT++;
                // Logging switches itself off once the shared count passes 5.
                if (CellBlockGroup.DEBUGGING_UPDATE_COUNT > 5) {
                    CellBlockGroup.DEBUGGING_COLLISIONS_NOW = false;
                }
            }
           // Only the left, right and bottom edges end the flight; a torpedo above the top keeps
           // going.
           if ( (pt.mX < 0) || (pt.mX > BotPanel.mWidth) || (pt.mY > BotPanel.mHeight) ) {
                MicrochipMonstersActivity.sSFXPlayer.playFizzleSound();
                pt.mX = BotPanel.mWidth/2;
                pt.mY = BotPanel.mHeight;
                pt.goDormant();
            }
        }
    }
    
    @Override
    public void draw(Canvas c, PhotonTorpedo pt) {
        if (pt.mOn) {
            // The radius is the frame number times the size factor, without the explosion's factor
            // of five.
            c.drawCircle(pt.mX, pt.mY, mCurrentFrame*PhotonTorpedo.TORPEDO_SIZE_FACTOR, sPaintGreen);  
            c.drawCircle(pt.mX,  pt.mY,  mCurrentFrameLag*PhotonTorpedo.TORPEDO_SIZE_FACTOR,  sPaintGreen);
        }
    }
    
}
