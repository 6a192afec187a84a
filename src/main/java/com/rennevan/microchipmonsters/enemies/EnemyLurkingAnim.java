/*
 * Draws an enemy in its threatening state. Bots hand drawing to their own object. Spawners get a
 * square that shrinks a little as the shared frame counter advances. Other enemies get a circle
 * body, cached as one bitmap per color. Every non-bot then gets a stroked glint whose size follows
 * the lagged frame counter. The instance fields hold the paints picked on each call and the lazily
 * filled bitmap cache.
 */
package com.rennevan.microchipmonsters.enemies;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class EnemyLurkingAnim extends EnemyAnim
{
	/**
	 * When false, the body bitmap is rebuilt on every draw, and the cache is written but never
	 * read.
	 */
	public final static boolean PREDRAW_ENEMY = true;
	/**
	 * Cached bodies for orange, red, yellow, pink and white; each stays null until the first draw
	 * in that color.
	 */
	Bitmap mPredrawEnemy;
	Bitmap mPredrawEnemyRed;
	Bitmap mPredrawEnemyYellow;
	Bitmap mPredrawEnemyPink;
	Bitmap mPredrawEnemyWhite;
	Paint mPaint;
	Paint mStroke;
	
	@Override
	public void playSound()
	{
	}
	
	@Override
	public void playQueenSound()
	{
	}
	
	@Override
	public void draw(Canvas c, Enemy en, EnemyAnimInfo info)
	{
		super.draw(c, en, info);
		// A bot is drawn only by its own object, with no body or glint.
		if(en.mType == Enemy.TYPE_BOT)
		{
			drawBOT(c, en, info);
		}
		
		else
		{
			// spawners are drawn as squares instead of circles
			float boxradius = 0.0f;
			if(en.mType == Enemy.TYPE_SPAWNER)
			{
				// Half the size, minus up to 4 as the frame nears the end: with size 40 at frame 5
				// of 10, this gives 20 - 2 = 18.
				boxradius = (Enemy.ENEMY_SIZE_FACTOR / 2.0f - sCurrentFrame * 4.0f / sEndFrame);
			}
			
			// Colors other than orange, red, yellow, pink and white fall back to purple with no
			// cached bitmap, so their body is rebuilt on every call.
			Bitmap prebit = null;
			if(info.mColor == COLOR_ORANGE)
			{
				mPaint = sPaintOrange;
				mStroke = sStrokeOrange;
				prebit = mPredrawEnemy;
			} else if(info.mColor == COLOR_RED) {
				mPaint = sPaintRed;
				mStroke = sStrokeRed;
				prebit = mPredrawEnemyRed;
			} else if(info.mColor == COLOR_YELLOW) {
				mPaint = sPaintYellow;
				mStroke = sStrokeYellow;
				prebit = mPredrawEnemyYellow;
			} else if(info.mColor == COLOR_PINK) {
				mPaint = sPaintPink;
				mStroke = sStrokePink;
				prebit = mPredrawEnemyPink;
			} else if(info.mColor == COLOR_WHITE) {
				mPaint = sPaintWhite;
				mStroke = sStrokeWhite;
				prebit = mPredrawEnemyWhite;
			} else {
				mPaint = sPaintPurple;
				mStroke = sStrokePurple;
			}
			
			if(en.mType == Enemy.TYPE_SPAWNER)
			{
				c.save();
				c.translate(en.mX, en.mY);
				c.drawRect(-boxradius, -boxradius, boxradius, boxradius, mPaint);
				c.restore();
			} else if(info.mColor != COLOR_PURPLE) {
				if(	(PREDRAW_ENEMY == false) || (prebit == null)	)
				{
					// render the body once into a bitmap and cache it per color
					c.save();
					c.translate(en.mX, en.mY);
					int radius = (int)(Enemy.ENEMY_SIZE_FACTOR / 2.0f);
					prebit = Bitmap.createBitmap((int)Enemy.ENEMY_SIZE_FACTOR, (int)Enemy.ENEMY_SIZE_FACTOR, Bitmap.Config.ARGB_8888);
					Canvas pc = new Canvas(prebit);
					pc.drawCircle(radius, radius, (Enemy.ENEMY_SIZE_FACTOR / 2.0f - sCurrentFrame * 4.0f / sEndFrame), mPaint);
					c.restore();
					// Offsetting by half the size puts the bitmap's center on the enemy position.
					c.drawBitmap(prebit, (en.mX - Enemy.ENEMY_SIZE_FACTOR / 2.0f), (en.mY - Enemy.ENEMY_SIZE_FACTOR / 2.0f), null);
					if(info.mColor == COLOR_ORANGE)
					{
						mPredrawEnemy = prebit;
					} else if(info.mColor == COLOR_RED) {
						mPredrawEnemyRed = prebit;
					} else if(info.mColor == COLOR_YELLOW) {
						mPredrawEnemyYellow = prebit;
					} else if(info.mColor == COLOR_PINK) {
						mPredrawEnemyPink = prebit;
					} else if(info.mColor == COLOR_WHITE) {
						mPredrawEnemyWhite = prebit;
					}
				} else {
					c.drawBitmap(prebit, (en.mX - Enemy.ENEMY_SIZE_FACTOR / 2.0f), (en.mY - Enemy.ENEMY_SIZE_FACTOR / 2.0f), null);
				}
			}
			
			// Grows from 0 to half the size over the lagged frame count; frame 5 of 10 gives a
			// quarter of the size.
			float glint_factor = (sCurrentFrameLag * 0.5f * Enemy.ENEMY_SIZE_FACTOR / sEndFrame);
			if(en.mType == Enemy.TYPE_SPAWNER)
			{
				c.drawRect((en.mX - glint_factor), (en.mY - glint_factor), (en.mX + glint_factor), (en.mY + glint_factor), mStroke);
			} else {
				c.drawCircle(en.mX, en.mY, glint_factor, mStroke);
			}
		}
	}
	
	public void drawBOT(Canvas c, Enemy en, EnemyAnimInfo info)
	{
		// info.mbOT must be set for bot enemies; it is moved to the enemy center before it draws.
		info.mbOT.setXY(en.mX, en.mY);
		info.mbOT.draw(c);
	}
}
