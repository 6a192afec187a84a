/*
 * Models a falling block whose outline is a chain of horizontal and vertical line segments, each
 * stored relative to the block's pixel position. The caller builds the outline with add and
 * extend, then each frame calls an update method to move the block down in 8.8 fixed point and
 * step its colour pulse, and one of the draw methods to turn the segments into a Path. The
 * coloured paints come from three shared 10-entry tables whose brightness ramps up and back down,
 * indexed by the block's current frame.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Block {
	public static final int COLOR_BLUE = 2;
	
	private static final int NUM_ANIM_PAINTS = 10;
	/**
	 * Red, green or blue channel values for the 10 pulse frames: rising to 255 at index 4, then
	 * falling to 176; every entry uses alpha 96.
	 */
	private static final int[] PAINT_STRENGTHS = {192,208,224,240,255, 240, 224, 208, 192, 176};
	public static final int COLOR_GREEN = 3;
	public static final int COLOR_RED = 1;
	public static Paint mStrokePaint;
	public static Paint mPointPaint;
	public static Paint[] mPaintRed = new Paint[NUM_ANIM_PAINTS];
	public static Paint[] mPaintGreen = new Paint[NUM_ANIM_PAINTS];
	public static Paint[] mPaintBlue = new Paint[NUM_ANIM_PAINTS];
	private static final String LOGPREFIX = "BLOCK";
	private static final boolean DRAW_POINTS = false;
	private static final int NOMINAL_FPS = 10;
	private static Bitmap sBlockBit;
	public static Paint mPaintWhite=null;
	protected static Random RandGen = new Random();

	static
	{
		for(int i = 0; i < NUM_ANIM_PAINTS; i++) {
			mPaintRed[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaintRed[i].setStrokeWidth(2);
			mPaintRed[i].setColor(Color.argb(96,PAINT_STRENGTHS[i],0,0));
			mPaintRed[i].setStyle(Paint.Style.FILL_AND_STROKE);
			mPaintRed[i].setStrokeCap(Paint.Cap.SQUARE);
		}
		for(int i = 0; i < NUM_ANIM_PAINTS; i++) {
			mPaintGreen[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaintGreen[i].setStrokeWidth(2);
			mPaintGreen[i].setColor(Color.argb(96,0,PAINT_STRENGTHS[i],0));
			mPaintGreen[i].setStyle(Paint.Style.FILL_AND_STROKE);
			mPaintGreen[i].setStrokeCap(Paint.Cap.SQUARE);
		}
		for(int i = 0; i < NUM_ANIM_PAINTS; i++) {
			mPaintBlue[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaintBlue[i].setStrokeWidth(2);
			mPaintBlue[i].setColor(Color.argb(96,0,0,PAINT_STRENGTHS[i]));
			mPaintBlue[i].setStyle(Paint.Style.FILL_AND_STROKE);
			mPaintBlue[i].setStrokeCap(Paint.Cap.SQUARE);
		}
		mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mStrokePaint.setStrokeWidth(2);
		mStrokePaint.setColor(Color.argb(128,255, 255, 255));
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
		mPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPointPaint.setStrokeWidth(10);
		mPointPaint.setColor(Color.argb(128,255, 0,0));
		mPointPaint.setStyle(Paint.Style.STROKE);
		mPointPaint.setStrokeCap(Paint.Cap.BUTT);
		mPaintWhite=new Paint();
		mPaintWhite.setStrokeWidth(0);
		mPaintWhite.setColor(Color.argb(255,255,255,255));
		mPaintWhite.setStyle(Paint.Style.STROKE);
		mPaintWhite.setStrokeCap(Paint.Cap.BUTT);
	}
	
	private int mFixX;
	private int mFixY;
	public int mX;
	public int mY;
	public int mColor;
	public List<LineSegment> mSegments;
	private long mFrameTimer;
	
    private int mFPS;
	private int mStartFrame;
	private int mEndFrame;
	private int mCurrentFrame;
	private Path mPath;	
	
    
    /**
     * Grid coordinates are turned into pixels with BotPanel.BLOCK_SIZE, and mFixY holds the same y
     * shifted left by 8 so motion can use fractions of a pixel.
     */
    public Block(int x, int y, int color)
	{
		mColor = color;
		mX = x*BotPanel.BLOCK_SIZE;
		mY = y*BotPanel.BLOCK_SIZE;
		mFixX=mX<<8;
		mFixY=mY<<8;
		mSegments = new ArrayList<LineSegment>();
		mFPS = 1000/NOMINAL_FPS;
		mStartFrame = 0;
		mEndFrame = NUM_ANIM_PAINTS;
		// Starting at a random pulse frame keeps neighbouring blocks from pulsing in step.
		mCurrentFrame = RandGen.nextInt(NUM_ANIM_PAINTS);
		mPath = new Path();
		Log.v(LOGPREFIX,"Path is "+mPath);
	}

	public void add(int type, int constant, int from, int to, int outside)
	{
		mSegments.add(new LineSegment(type,constant,from,to,outside));
	}

	/**
	 * Sets extension bounds on the most recently added segment only; with no segments added,
	 * get(-1) throws IndexOutOfBoundsException.
	 */
	public void extend(int from, int to)
	{
		mSegments.get(mSegments.size()-1).mExtendFrom = from;
		mSegments.get(mSegments.size()-1).mExtendTo = to;
	}
	
	public void update() {
		// Moves down by 10/256 of a pixel per call, so mY grows by one pixel about every 26 calls.
		mFixY+=10;
		mY = mFixY >> 8;		
	}
	public void update(long factor, long gametime) {
		// The pulse frame advances only when more than mFPS (100 ms) has passed since the last
		// step, and wraps from 9 back to 0.
		if(gametime > mFrameTimer + (mFPS))
		{
			mFrameTimer = gametime;
			mCurrentFrame++;
			if (mCurrentFrame >= mEndFrame)	{
				mCurrentFrame = 0;	
			}
		}
		
		// factor is in 1/256 pixel: 512 moves the block 2 pixels; any factor of 1000 or more moves
		// it not at all on this call.
		if (factor < 1000) {
			mFixY += factor;
			mY = mFixY >> 8;
		}		
	}

	public void draw(Canvas c)
	{
		drawInternal(c,null);
	}
	public void drawMono(Canvas c)
	{
		mPath.reset();
		// For a stroke-only paint the fill type has no effect; only the outline is drawn, with the
		// hairline white paint.
		mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
		int fromx=0;
		int tox=0;
		int fromy=0;
		int toy=0;
		for(int i = 0; i < mSegments.size(); i++) {
			LineSegment currlineseg = mSegments.get(i);
			// half-block extension, computed but not used for the path
		    int extfrom;
		    // For a horizontal segment mConstant is the y offset and mFrom/mTo are x. Every other
		    // type is vertical.
		    if(currlineseg.mType == LineSegment.TYPE_HORIZONTAL) {
		    	fromy = currlineseg.mConstant + mY;
		    	toy = currlineseg.mConstant + mY;
		    	fromx = currlineseg.mFrom + mX;
		    	tox = currlineseg.mTo + mX;
		    	if(fromy < toy)
		    	{
		    		extfrom = (BotPanel.BLOCK_SIZE>>1);
		    	} else {
		    		extfrom = -(BotPanel.BLOCK_SIZE>>1);
		    	}
		    } else {
		    	fromx = currlineseg.mConstant + mX;
		    	tox = currlineseg.mConstant + mX;
		    	fromy = currlineseg.mFrom + mY;
		    	toy = currlineseg.mTo + mY;
		    	if(fromx < tox)
		    	{
		    		extfrom = (BotPanel.BLOCK_SIZE>>1);
		    	} else {
		    		extfrom = -(BotPanel.BLOCK_SIZE>>1);
		    	}
		    }
		    if(i == 0) {
		    	mPath.moveTo(fromx,fromy);
		    }
		    mPath.lineTo(tox,toy);
		}
		if (c==null)
		{
			Log.v(LOGPREFIX,"Warning: Canvas is null");
		}
		if (mPath==null)
		{
			Log.v(LOGPREFIX,"Warning: Path is null");
		}
		c.drawPath(mPath,mPaintWhite);
	}

	
	public void drawInternal(Canvas c,Paint p)
	{
		mPath.reset();
		// An inverse fill type makes a filling paint cover everything outside the path, so the
		// FILL_AND_STROKE colour paints tint the area around the outline rather than inside it.
		mPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
		for(int i = 0; i < mSegments.size(); i++) {
			LineSegment currlineseg = mSegments.get(i);
		    int fromx;
			int fromy;
		    int tox;
			int toy;
		    if(currlineseg.mType == LineSegment.TYPE_HORIZONTAL) {
		    	fromy = currlineseg.mConstant + mY;
		    	toy = currlineseg.mConstant + mY;
		    	fromx = currlineseg.mFrom + mX;
		    	tox = currlineseg.mTo + mX;
		    } else {
		    	fromx = currlineseg.mConstant + mX;
		    	tox = currlineseg.mConstant + mX;
		    	fromy = currlineseg.mFrom + mY;
		    	toy = currlineseg.mTo + mY;
		    }
		    if(i == 0) {
		    	mPath.moveTo(fromx,fromy);
		    }
		    mPath.lineTo(tox,toy);
		}		
		if (c==null)
		{
			Log.v(LOGPREFIX,"Warning: Canvas is null");
		}
		if (mPath==null)
		{
			Log.v(LOGPREFIX,"Warning: Path is null");
		}
		Paint paint;
		// With no paint passed, the colour picks the pulse table at mCurrentFrame; any colour
		// other than red or green, including COLOR_BLUE, uses blue.
		if (p == null)
		{
			if(mColor == COLOR_RED) {
				paint = mPaintRed[mCurrentFrame];
			} else if (mColor == COLOR_GREEN) {
				paint = mPaintGreen[mCurrentFrame];
			} else {
				paint = mPaintBlue[mCurrentFrame];
			}
		} else 
		{
			paint = p;
		}

		c.drawPath(mPath,paint);
		// A caller-supplied paint also gets the translucent white outline drawn on top.
		if (p != null)
		{
			c.drawPath(mPath,mStrokePaint);
		}
	}
}
