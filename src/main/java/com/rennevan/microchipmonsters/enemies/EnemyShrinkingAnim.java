/*
 * Animates an enemy collapsing. update steps a per-enemy shrink frame on a timer held in
 * EnemyAnimInfo. Once it passes the last frame, it rewinds the frame and bumps the enemy to its
 * next state. draw scales the usual circle and glint down around the enemy center by the remaining
 * fraction of frames.
 */
package com.rennevan.microchipmonsters.enemies;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.rennevan.microchipmonsters.MicrochipMonstersActivity;

public class EnemyShrinkingAnim extends EnemyAnim
{
	Paint mPaint;
	Paint mStroke;
	
	@Override
	public void playSound()
	{
		MicrochipMonstersActivity.sSFX2ChannelPlayer.playCollapseSound();
	}
	
	@Override
	public void playQueenSound() {}
	
	@Override
	public void update(long gametime, long lasttime, Enemy en, EnemyAnimInfo info)
	{
		// Steps at most one frame per call, once more than mShrinkFPS has passed in gametime's
		// units since the last step.
		if(gametime > (info.mFrameShrinkTimer + info.mShrinkFPS))
		{
			info.mFrameShrinkTimer = gametime;
			info.mCurrentShrinkFrame++;

			if(info.mCurrentShrinkFrame > info.mEndShrinkFrame)
			{
				// Frames run 0 through mEndShrinkFrame inclusive; rewinding leaves the info back
				// at full size.
				info.mCurrentShrinkFrame = 0;
				en.bumpState();
			}
		}
	}
	
	@Override
	public void draw(Canvas c, Enemy en, EnemyAnimInfo info)
	{
		super.draw(c, en, info);
		if(info.mColor == COLOR_ORANGE)
		{
			mPaint = sPaintOrange;
			mStroke = sStrokeOrange;
		} else if(info.mColor == COLOR_RED) {
			mPaint = sPaintRed;
			mStroke = sStrokeRed;
		} else if(info.mColor == COLOR_YELLOW) {
			mPaint = sPaintYellow;
			mStroke = sStrokeYellow;
		} else if(info.mColor == COLOR_PINK) {
			mPaint = sPaintPink;
			mStroke = sStrokePink;
		} else if(info.mColor == COLOR_WHITE) {
			mPaint = sPaintWhite;
			mStroke = sStrokeWhite;
		} else {
			mPaint = sPaintPurple;
			mStroke = sStrokePurple;
		}
		
		// 1.0 at frame 0, 0.0 at the last frame; with 20 frames, frame 8 gives 0.6.
		float shrink_factor = (info.mEndShrinkFrame - info.mCurrentShrinkFrame) * 1.0f / info.mEndShrinkFrame;
		
		c.save();
		// Scaling about the enemy center shrinks both shapes in place; the restore below undoes it
		// for later drawing.
		c.scale(shrink_factor, shrink_factor, en.mX, en.mY);
		c.drawCircle(en.mX, en.mY, (Enemy.ENEMY_SIZE_FACTOR / 2.0f - sCurrentFrame * 4.0f / sEndFrame), mPaint);
		float glint_factor = (sCurrentFrameLag * 1.0f * BlackHole.BLACKHOLE_SIZE_FACTOR / sEndFrame);
		c.drawCircle(en.mX, en.mY, glint_factor, mStroke);

		c.restore();
	}
}
