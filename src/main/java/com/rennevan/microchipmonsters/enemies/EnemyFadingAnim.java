/*
 * Fades an exploded enemy out. The burst is held at the explosion's final size while the bitmap is
 * drawn through gray paints of falling alpha, one step per more than mFadeFPS gametime units.
 * After the last step the frame resets and the enemy moves to its next state.
 */
package com.rennevan.microchipmonsters.enemies;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class EnemyFadingAnim extends EnemyAnim {

	private static double[] sCurve = new double[EnemyAnimInfo.NUM_EXP_FRAMES];
	public static final int NUM_FADE_FRAMES = 15;
	
	static {
		for (int i = 0; i < EnemyAnimInfo.NUM_EXP_FRAMES; i++) {
			sCurve[i] = (4 * Math.sqrt(((i * 1.0f) / EnemyAnimInfo.NUM_EXP_FRAMES)));
		}
	}
	
	public void playSound() {
	}
	
	public void playQueenSound() {
	}
	
	public void update(long gametime, long lasttime, Enemy en, EnemyAnimInfo info) {
		if (gametime > info.mFadeFrameTimer + info.mFadeFPS) {
			info.mFadeFrameTimer = gametime;
			info.mCurrentFadeFrame++;
			if (info.mCurrentFadeFrame >= info.mEndFadeFrame) {
				info.mCurrentFadeFrame = 0;
				en.bumpState();
			}
		}
	}
	
	public void draw(Canvas c, Enemy en, EnemyAnimInfo info) {
		Bitmap fadebit;
		// mEndExpFrame - 1 is 59, the last explosion frame, so the scale stays about 3.97.
		float expansion = (float) sCurve[info.mEndExpFrame - 1];
		c.save();
		c.scale(expansion, expansion / 4, en.mX, en.mY);
		if (info.mColor == EnemyAnim.COLOR_ORANGE) {
			fadebit = EnemyAnimInfo.sBitOrange;
		} else if (info.mColor == EnemyAnim.COLOR_RED) {
			fadebit = EnemyAnimInfo.sBitRed;
		} else if (info.mColor == EnemyAnim.COLOR_YELLOW) {
			fadebit = EnemyAnimInfo.sBitYellow;
		} else if (info.mColor == EnemyAnim.COLOR_PINK) {
			fadebit = EnemyAnimInfo.sBitRed;
		} else if (info.mColor == EnemyAnim.COLOR_WHITE) {
			fadebit = EnemyAnimInfo.sBitWhite;
		} else {
			fadebit = EnemyAnimInfo.sBitPurple;
		}
		// sFadePaints is the table built in EnemyAnim; mCurrentFadeFrame resets at 15, so the
		// index stays within its 15 entries.
		c.drawBitmap(fadebit, en.mX - EnemyAnimInfo.sBitWidth / 2, en.mY - EnemyAnimInfo.sBitHeight / 2, sFadePaints[info.mCurrentFadeFrame]);
		c.restore();
	}
}
