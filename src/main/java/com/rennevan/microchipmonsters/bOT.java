/*
 * Moves a round sprite along the x axis in 8-bit fixed point and draws it as a prebuilt gradient
 * disc with a pulsing outline and blinking eyes. The static block creates the shared paints before
 * any instance exists, which the constructor relies on when it installs shaders on sPaintGrn and
 * sPaintWht. Callers set mDirection and call update each tick; draw then reads the FrameFlipper's
 * current frame to size the pulse and time blinks. mGhosted swaps to white paints and quarters the
 * speed.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.util.Random;

public class bOT {
	
	private static final int FRAMES_PER_BEAT = 10;
	public static final boolean PREDRAW_BOT = true;
	private static final int NUM_ANIM_PAINTS = 10;
	private static final int[] PAINT_STRENGTHS = {192,208,224,240,255,240,224,208,192,176};
	public static Paint mPaintGreen[] = new Paint[NUM_ANIM_PAINTS];
	public static Paint mStrokePaint;
	public static Paint mStrokePaintWht;
	public static Paint mWhiteEyesPaint;
	public static Paint mBlackEyesPaint;
	public static Paint sPaintGrn;
	public static Paint sPaintWht;
	public static RadialGradient sRadialGreen;
	public static RadialGradient sRadialWhite;
	
	public int mX;
	public int mY;
	/**
	 * Position shifted left by 8 bits, so one unit is 1/256 pixel; update accumulates sub-pixel
	 * movement here and derives mX from it.
	 */
	private int mFixX;
	private int mFixY;
	/**
	 * Multiplies both the per-tick movement and the eye shift; 0 keeps the sprite still with
	 * centred eyes.
	 */
	public int mDirection;
	private FrameFlipper mFlipper;
	private boolean mBlinking;
	private int mRadius;
	private int mRadius80percent;
	private int mRadius85percent;
	private int mRadius90percent;
	private int mRadius5percent;
	public int mHeadDistance;
	private int eyeXoffset;
	private int eyeYoffset;
	private int eyeDiroffset;
	private int mEyeRadius;
	private int mEyeLeftX;
	private int mEyeRightX;
	private int mEyeLeftY;
	private int mEyeRightY;
	private static final float NOMINAL_FPS = 50f;//50fps
	private static final long MOVEMENT_RATE = 2000;//cover the screen this many millis 
	private static final boolean LIMIT_MORE = true;
	private static final long GHOSTED_SLOWDOWN = 4;
	private static final int NUM_FRAMES = 16;
    protected static Random RandGen = new Random();
    public boolean mGhosted;
	
	public bOT(int x, int y) {
		mX = x;
		mY = y;
		mFixX = mX << 8;
		mFixY = mY << 8;
		mDirection = 0;//start stationary
		mFlipper = new FrameFlipper(NUM_FRAMES, NOMINAL_FPS, 1);
		mFlipper.mCurrentFrame = mFlipper.mEndFrame/8;
		mBlinking = false;
		// With a block size of 48 this gives radius 24, then 19, 20 and 21 pixels for 80, 85 and
		// 90 percent after truncation, and 1 for 5 percent.
		mRadius = BotPanel.BLOCK_SIZE / 2;
		mRadius80percent = (int) (mRadius * 0.80f);
		mRadius85percent = (int) (mRadius * 0.85f);
		mRadius90percent = (int) (mRadius * 0.90f);
		mRadius5percent = (int) (mRadius * 0.05f);
		mHeadDistance = mRadius90percent;
		
		// The shaders go onto the shared static paints, so each construction replaces them for all
		// instances.
		sRadialGreen = new RadialGradient(BotPanel.BLOCK_SIZE/2, BotPanel.BLOCK_SIZE/2, BotPanel.BLOCK_SIZE/2, Color.argb(200, 108, 235, 0), Color.argb(64, 128, 255, 0), Shader.TileMode.MIRROR);
		sPaintGrn.setShader(sRadialGreen);
		sRadialWhite = new RadialGradient(BotPanel.BLOCK_SIZE/2, BotPanel.BLOCK_SIZE/2, BotPanel.BLOCK_SIZE/2, Color.argb(200, 192, 192, 192), Color.argb(64, 230, 230, 230), Shader.TileMode.MIRROR);
		sPaintWht.setShader(sRadialWhite);
		
		//eyes parameters
		eyeXoffset = BotPanel.BLOCK_SIZE/6;
		eyeYoffset = BotPanel.BLOCK_SIZE/4;
		eyeDiroffset = BotPanel.BLOCK_SIZE/16;
		mEyeRadius = BotPanel.BLOCK_SIZE/16;
		// Eyes start centred because mDirection is 0; for a block of 48 they sit 8 pixels either
		// side of and 12 above the centre, with radius 3.
		mEyeLeftX = mX - eyeXoffset;
		mEyeRightX = mX + eyeXoffset;
		mEyeLeftY = mY - eyeYoffset;
		mEyeRightY = mEyeLeftY;
		
		mGhosted = false;
	}
	
	public bOT(int x, int y, float speed) {
		this(x,y);
		// Scales the flipper's frame-rate field; movement depends only on elapsed time and is
		// unaffected.
		mFlipper.mFPS *= speed;
	}
	
	public void setXY(int x, int y) {
		mX = x;
		mFixX = mX << 8;
		mY = y;
		mFixY = mY << 8;
		// Eyes shift eyeDiroffset pixels per unit of mDirection to look toward travel; block 48
		// and mDirection 1 put the left eye at mX - 8 + 3.
		mEyeLeftX = mX - eyeXoffset + (eyeDiroffset * mDirection);
		mEyeRightX = mX + eyeXoffset + (eyeDiroffset * mDirection);
		mEyeLeftY = mY - eyeYoffset;
		mEyeRightY = mEyeLeftY;
	}
	
	public void update(long gametime, long lasttime) {
		long BOT_MOVEMENT_FACTOR;
		if (mGhosted) {
			// Full screen width in fixed point per MOVEMENT_RATE millis, four times longer when
			// ghosted; width 480 and a 20 ms tick give 480*256*20/2000 = 1228, about 4.8 pixels,
			// or 307 when ghosted.
			BOT_MOVEMENT_FACTOR = (BotPanel.mWidth << 8) * (gametime-lasttime) / (MOVEMENT_RATE * GHOSTED_SLOWDOWN);
		}
		else {
			BOT_MOVEMENT_FACTOR = (BotPanel.mWidth << 8) * (gametime-lasttime) / MOVEMENT_RATE;
		}
		mFlipper.update(gametime, lasttime);
        mFixX += mDirection * BOT_MOVEMENT_FACTOR;
        mX = mFixX >> 8;
        // Keeps mX within 2*mRadius to mWidth - 2*mRadius - 1; resetting mFixX drops the sub-pixel
        // remainder so it cannot build up past the edge.
        if (mX > (BotPanel.mWidth - (mRadius * 2) - 1)) {
        	mX = BotPanel.mWidth - (mRadius * 2) - 1; 
        	mFixX = mX << 8;
        }
        else if (mX < (mRadius * 2)) {
        	mX = mRadius * 2;
        	mFixX = mX << 8;
        }
		mEyeLeftX = mX - eyeXoffset + (eyeDiroffset * mDirection);
		mEyeRightX = mX + eyeXoffset + (eyeDiroffset * mDirection);
		mEyeLeftY = mY - eyeYoffset;
		mEyeRightY = mEyeLeftY;
	}
	
	public void draw(Canvas c) {
		int beat = 0;
		// Frames above 15 give a pulse of 2*mRadius5percent and end any blink; frame 15 and frames
		// below 1 give mRadius5percent; all others give 0.
		if (mFlipper.mCurrentFrame > (NUM_FRAMES - 1)) {
			beat = 2*mRadius5percent;
			mBlinking = false;
		}
		else if (mFlipper.mCurrentFrame > (NUM_FRAMES - 2)) {
			beat = mRadius5percent;
		}
		else if (mFlipper.mCurrentFrame < 1) {
			beat = mRadius5percent;
		}
        c.save();
        c.translate(mX, mY);
        if (PREDRAW_BOT) {
			// Both discs are rendered once per instance on the first draw into square bitmaps of
			// side 2*mRadius90percent, then reused.
			if (mPredrawnBot == null || mPredrawnBotGhosted == null) {
				int diam = mRadius90percent*2;
				mPredrawnBot = Bitmap.createBitmap(diam, diam, Bitmap.Config.ARGB_8888);
				mPredrawnBotGhosted = Bitmap.createBitmap(diam, diam, Bitmap.Config.ARGB_8888);
				Canvas pc = new Canvas(mPredrawnBot);
				pc.drawCircle(mRadius90percent,mRadius90percent, mRadius90percent, sPaintGrn);
				pc.setBitmap(mPredrawnBotGhosted);
				pc.drawCircle(mRadius90percent,mRadius90percent, mRadius90percent, sPaintWht);
			}
			if (mGhosted) {
				c.drawBitmap(mPredrawnBotGhosted, -mRadius90percent,-mRadius90percent, null);
			}
			else {
				c.drawBitmap(mPredrawnBot, -mRadius90percent,-mRadius90percent, null);
			}
        }
		// Restoring before the outline and eyes means those are drawn in screen coordinates.
		c.restore();
		if (mGhosted) {
			c.drawCircle(mX, mY,  mRadius+beat, mStrokePaintWht);//get a stroke around her...
		}
		else {
			c.drawCircle(mX, mY,  mRadius+beat, mStrokePaint);//get a stroke around her...
		}
		//eyes...
		if (!mBlinking && ((mFlipper.mCurrentFrame & 3) == 0)) {
			if (RandGen.nextInt(32) == 1) {
				mBlinking = true;
			}
		}
		if (mBlinking) {
			if (mGhosted) {
				c.drawLine(mEyeLeftX - mEyeRadius - beat, mEyeLeftY - beat, mEyeLeftX + mEyeRadius + beat, mEyeLeftY - beat, mBlackEyesPaint);
				c.drawLine(mEyeRightX - mEyeRadius - beat, mEyeRightY - beat, mEyeRightX + mEyeRadius + beat, mEyeRightY - beat, mBlackEyesPaint);
			}
			else {
				c.drawLine(mEyeLeftX - mEyeRadius - beat, mEyeLeftY - beat, mEyeLeftX + mEyeRadius + beat, mEyeLeftY - beat, mWhiteEyesPaint);
				c.drawLine(mEyeRightX - mEyeRadius - beat, mEyeRightY - beat, mEyeRightX + mEyeRadius + beat, mEyeRightY - beat, mWhiteEyesPaint);
			}
		}
		else {
			if (mGhosted) {
				// Open eyes spread apart and up by the pulse width and grow by half of it, so they
				// bounce with the outline.
				c.drawCircle(mEyeLeftX - beat, mEyeLeftY - beat, mEyeRadius + beat / 2, mBlackEyesPaint);
				c.drawCircle(mEyeRightX + beat, mEyeRightY - beat, mEyeRadius + beat / 2, mBlackEyesPaint);
			}
			else {
				c.drawCircle(mEyeLeftX - beat, mEyeLeftY - beat, mEyeRadius + beat / 2, mWhiteEyesPaint);
				c.drawCircle(mEyeRightX + beat, mEyeRightY - beat, mEyeRadius + beat / 2, mWhiteEyesPaint);
			}
		}
	}

	Bitmap mPredrawnBot;
	Bitmap mPredrawnBotGhosted;
	
	static {
		// Runs once when the class loads, before any constructor, creating the paints every
		// instance shares.
		for( int i=0; i<NUM_ANIM_PAINTS; i++) {
			mPaintGreen[i] = new Paint(Paint.ANTI_ALIAS_FLAG); 
			mPaintGreen[i].setStrokeWidth(2);
			mPaintGreen[i].setColor(Color.argb(96, 0, PAINT_STRENGTHS[i], 0));
			mPaintGreen[i].setStyle(Paint.Style.FILL_AND_STROKE);
			mPaintGreen[i].setStrokeCap(Paint.Cap.SQUARE);
		}
		mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		mStrokePaint.setStrokeWidth(2);
		mStrokePaint.setColor(Color.argb(128, 128, 255, 128));
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
		mStrokePaintWht = new Paint(Paint.ANTI_ALIAS_FLAG); 
		mStrokePaintWht.setStrokeWidth(2);
		mStrokePaintWht.setColor(Color.argb(128, 255, 255, 255));
		mStrokePaintWht.setStyle(Paint.Style.STROKE);
		mStrokePaintWht.setStrokeCap(Paint.Cap.SQUARE);
		mWhiteEyesPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		mWhiteEyesPaint.setStrokeWidth(2);
		mWhiteEyesPaint.setColor(Color.argb(128, 255, 255, 255));
		mWhiteEyesPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mWhiteEyesPaint.setStrokeCap(Paint.Cap.SQUARE);
		mBlackEyesPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		mBlackEyesPaint.setStrokeWidth(2);
		mBlackEyesPaint.setColor(Color.argb(128, 0, 0, 0));
		mBlackEyesPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mBlackEyesPaint.setStrokeCap(Paint.Cap.SQUARE);
		sPaintGrn = new Paint(Paint.ANTI_ALIAS_FLAG); 
		sPaintGrn.setStrokeWidth(0);
		sPaintGrn.setColor(Color.argb(200, 128, 255, 0));
		sPaintGrn.setStyle(Paint.Style.FILL_AND_STROKE);
		sPaintGrn.setStrokeCap(Paint.Cap.ROUND);
		sPaintWht = new Paint(Paint.ANTI_ALIAS_FLAG); 
		sPaintWht.setStrokeWidth(0);
		sPaintWht.setColor(Color.argb(200, 255, 255, 255));
		sPaintWht.setStyle(Paint.Style.FILL_AND_STROKE);
		sPaintWht.setStrokeCap(Paint.Cap.ROUND);
	}
}
