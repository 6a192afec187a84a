/*
 * Draws a resting black hole as two shapes that shrink toward the centre while spinning in
 * opposite directions, driven by the frame counters inherited from BlackHoleAnim. A bender gets
 * circles with an orbiting dot and other types get squares.
 */
package com.rennevan.microchipmonsters.enemies;

import android.graphics.Canvas;

public class BlackHoleRestingAnim extends BlackHoleAnim {
	
	public void playSound() {
	}
	
	public void draw(Canvas c, BlackHole bh) {
		super.draw(c, bh);
		// A bender draws circles; any other type draws squares.
		switch (bh.mType) {
		case BlackHole.TYPE_BENDER:
			drawBender(c, bh);
			break;
		default:
			drawWarper(c, bh);
			break;
		}
		
	}
	
	private void drawBender(Canvas c, BlackHole bh) {
		// Size falls linearly from BLACKHOLE_SIZE_FACTOR at frame 0 to zero at sEndFrame; the
		// second shape uses the lag counter, so its size differs from the first.
		float drain_factor = ((sEndFrame - sCurrentFrame) * 1.0f * BlackHole.BLACKHOLE_SIZE_FACTOR / sEndFrame);
		float drain_factor_lag = ((sEndFrame - sCurrentFrameLag) * 1.0f * BlackHole.BLACKHOLE_SIZE_FACTOR / sEndFrame);
		float point_radius = (BlackHole.BLACKHOLE_SIZE_FACTOR / 20.0f);
		float angle = sCurrentFrame * 2000.0f / sEndFrame; 
		c.save();
			c.rotate(angle, bh.mX, bh.mY);
			c.drawCircle(bh.mX, bh.mY + drain_factor, point_radius, sPaintYellow);
			c.drawCircle(bh.mX, bh.mY, drain_factor, sStrokeYellow);
			// Undoes the first rotation and adds 360 - angle, so the second circle and its dot
			// spin the opposite way at the same rate.
			c.rotate(360 - 2 * angle, bh.mX, bh.mY);
			c.drawCircle(bh.mX, bh.mY + drain_factor_lag, point_radius, sPaintYellow);
			c.drawCircle(bh.mX, bh.mY, drain_factor_lag, sStrokeYellow);
		c.restore();
	}
	
	private void drawWarper(Canvas c, BlackHole bh) {
		float drain_factor = ((sEndFrame - sCurrentFrame) * 1.0f * BlackHole.BLACKHOLE_SIZE_FACTOR / sEndFrame);
		float drain_factor_lag = ((sEndFrame - sCurrentFrameLag) * 1.0f * BlackHole.BLACKHOLE_SIZE_FACTOR / sEndFrame);
		float point_radius = (BlackHole.BLACKHOLE_SIZE_FACTOR / 20.0f);
		float angle = sCurrentFrame * 2000.0f / sEndFrame;
		c.save();
			if (bh.mReleasing) {
				// A releasing warper is drawn at double size about its centre.
				c.scale(2.0f, 2.0f, bh.mX, bh.mY);
			}
			c.rotate(angle, bh.mX, bh.mY);
			c.drawRect(bh.mX - drain_factor, bh.mY - drain_factor,
					   bh.mX + drain_factor, bh.mY + drain_factor,
					   sStrokeCyan);
			c.rotate(360 - 2 * angle, bh.mX, bh.mY);
			c.drawRect(bh.mX - drain_factor_lag, bh.mY - drain_factor_lag,
					   bh.mX + drain_factor_lag, bh.mY + drain_factor_lag,
					   sStrokeCyan);
		c.restore();
	}
}
