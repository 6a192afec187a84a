/*
 * Plays an enemy's explosion. Once more than mExpFPS gametime units pass, that enemy's own frame
 * advances, and after the last frame it resets and the enemy moves to its next state. Draw picks
 * the bitmap for the enemy's colour and scales it by a square-root curve.
 */
package com.rennevan.microchipmonsters.enemies;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.rennevan.microchipmonsters.MicrochipMonstersActivity;

public class EnemyExplodingAnim extends EnemyAnim {

	// fills in array with a square-root growth curve for the explosion frames
	private static double[] sCurve = new double[EnemyAnimInfo.NUM_EXP_FRAMES];
	
	static {
		for (int i = 0; i < EnemyAnimInfo.NUM_EXP_FRAMES; i++) {
			// Frame 0 gives 0, frame 15 gives 4 * sqrt(0.25) = 2, and frame 59 about 3.97: fast
			// growth that then slows.
			sCurve[i] = (4 * Math.sqrt(((i * 1.0f) / EnemyAnimInfo.NUM_EXP_FRAMES)));
		}
	}
	
	public void playSound() {
		MicrochipMonstersActivity.sSFX2ChannelPlayer.playPopSound();	
	}
	
	public void playQueenSound() {
		MicrochipMonstersActivity.sSFX2ChannelPlayer.playQueenPopSound();
	}
	
	public void update(long gametime, long lasttime, Enemy en, EnemyAnimInfo info) {
		if (gametime > info.mFrameExpTimer + info.mExpFPS) {
			info.mFrameExpTimer = gametime;
			info.mCurrentExpFrame++;
			// Resetting at 60 keeps the index into sCurve within 0 to 59.
			if (info.mCurrentExpFrame >= info.mEndExpFrame) {
				info.mCurrentExpFrame = 0;
				en.bumpState();
			}
		}
	}
	
	public void draw(Canvas c, Enemy en, EnemyAnimInfo info) {
		Bitmap expbit;
		float expansion = (float) sCurve[info.mCurrentExpFrame];
		c.save();
			// Height is scaled to a quarter of the width about the enemy's position, flattening
			// the burst.
			c.scale(expansion, expansion / 4, en.mX, en.mY);
			if (info.mColor == EnemyAnim.COLOR_ORANGE) {
				expbit = EnemyAnimInfo.sBitOrange;
			} else if (info.mColor == EnemyAnim.COLOR_RED) {
				expbit = EnemyAnimInfo.sBitRed;
			} else if (info.mColor == EnemyAnim.COLOR_YELLOW) {
				expbit = EnemyAnimInfo.sBitYellow;
			} else if (info.mColor == EnemyAnim.COLOR_PINK) {
				expbit = EnemyAnimInfo.sBitRed;
			} else if (info.mColor == EnemyAnim.COLOR_WHITE) {
				expbit = EnemyAnimInfo.sBitWhite;
			} else {
				expbit = EnemyAnimInfo.sBitPurple;
			}
			c.drawBitmap(expbit, en.mX - EnemyAnimInfo.sBitWidth / 2, en.mY - EnemyAnimInfo.sBitHeight / 2, null);
		c.restore();
	}
}
