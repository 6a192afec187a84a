package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;

/**
 * Part of State Model for Photon Torpedo.
 * This is the initial state, waiting for a chance to launch.
 */
public class TorpedoWaitingAnim extends TorpedoAnim {
public TorpedoWaitingAnim(int fps, int frames) {
    super(fps, frames);
}

    public void playSound() {}

    @Override
    public void update(long gametime, long lasttime, PhotonTorpedo pt) {
        // Index 4 is the last of the five mines laid. Waiting lasts until that mine is dormant.
        if (pt.mMines[4].mMineState.equals(MineStates.DORMANT) )     //  move on once the last mine has gone dormant
            pt.bumpState();
    }

    @Override
    public void draw(Canvas c, PhotonTorpedo pt) {}

}
