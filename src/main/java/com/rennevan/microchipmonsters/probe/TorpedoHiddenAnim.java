/*
 * Animation for the dormant state: it plays no sound, never moves the torpedo and draws nothing.
 */
package com.rennevan.microchipmonsters.probe;

import android.graphics.Canvas;

/**
 * Part of State Model for Photon Torpedo
 */
public class TorpedoHiddenAnim extends TorpedoAnim {
    
    public TorpedoHiddenAnim(int fps, int frames) {
        super(fps, frames);
    }

    public void playSound() {}
    
    @Override
    public void update(long gametime, long lasttime, PhotonTorpedo pt) {}
    
    @Override
    public void draw(Canvas c, PhotonTorpedo pt) {}
    
}
