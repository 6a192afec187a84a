/*
 * Animates a black hole eating. A black disc is scaled about its centre from 1.0 to 2.1 times and
 * back, and two yellow points get closer to the centre and turn further as the inherited frame
 * nears sEndFrame. Afterwards the black hole is asked to move to its next state. All counters are
 * static, so every instance shares one expansion, and update steps it at most once per draw
 * because draw clears the flag that update sets.
 */
package com.rennevan.microchipmonsters.enemies;

import android.graphics.Canvas;

public class BlackHoleEatingAnim extends BlackHoleAnim {

	private static int sEndExpansion;
	protected static int sExpandFPS;
	protected static long sExpandTimer;
	private static int sCurrentExpansion;
	private static int sExpandDelta;
	protected static boolean sExpansionUpdated;
	
	public BlackHoleEatingAnim() {
		super();
		sEndExpansion = 10;
		// 1000 / (10 * 2) = 50 gametime units between expansion steps, so 22 steps out and back
		// take a little over 1100.
		sExpandFPS = 1000 / (sEndExpansion * 2); 
		sCurrentExpansion = 0;
		sExpandDelta = 1;
		sExpansionUpdated = false;
	}
	
	public void playSound() {
	}
	
	public void update(long gametime, long lasttime, BlackHole bh) {
		super.update(gametime, lasttime, bh);
		if (!sExpansionUpdated) {
			sExpansionUpdated = true;
			if (gametime > sExpandTimer + sExpandFPS) {
				sExpandTimer = gametime;
				sCurrentExpansion += sExpandDelta;
				// Grows to sEndExpansion + 1, then shrinks; the state bumps on reaching 0, ready to
				// grow again the next time.
				if (sCurrentExpansion > sEndExpansion) {
					sExpandDelta = -sExpandDelta;
				}
				if (sCurrentExpansion <= 0) {
					sExpandDelta = 1;
					bh.bumpState();
				}
			}
		}
	}
	
	public void draw(Canvas c, BlackHole bh) {
		super.draw(c, bh);
		sExpansionUpdated = false;
		// At sCurrentExpansion 11 the factor is 1 + 11/10 = 2.1; at 0 it is 1.0.
		float expand_factor = 1.0f + (sCurrentExpansion * 1.0f / sEndExpansion);
		c.save();
			c.scale(expand_factor, expand_factor, bh.mX, bh.mY);
			c.drawCircle(bh.mX, bh.mY, BlackHole.BLACKHOLE_SIZE_FACTOR, sPaintBlack);
			c.save();
				c.rotate(sCurrentFrame * 350.0f / sEndFrame, bh.mX, bh.mY);
				c.drawPoint(bh.mX, bh.mY + (sEndFrame - sCurrentFrame) * BlackHole.BLACKHOLE_SIZE_FACTOR / sEndFrame, sPaintYellow);
				c.drawPoint(bh.mX, bh.mY - (sEndFrame - sCurrentFrame) * BlackHole.BLACKHOLE_SIZE_FACTOR * 3.0f / (sEndFrame * 4), sPaintYellow);
			c.restore();
		c.restore();
	}
}
