package com.rennevan.microchipmonsters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Sprite sheet with its frames stacked vertically. The source rectangle slides down one frame
 * height per frame, and draw() only paints while mShowing is true.
 */
public class AnimatedSprite
{
	/** Width size of a sprite */
	public static final int SPRITE_WIDTH = 32;
	
	/** The size of sprite to be drawn */
	public int mSpriteWidth;
	public int mSpriteHeight;
	
	/** The Bitmap that will be drawn, set by initialize() */
	private Bitmap mAnimation;
	
	/** Offset of the FIRST frame */
	private int mStartFrame;
	
	/** Offset of the LAST frame (actually the one after the last drawn) */
	private int mEndFrame;
	
	/** Height of source bitmap */
	private int mSrcHeight;
	
	/** Width of source bitmap */
	private int mSrcWidth;

	/** Rectangle used for the source bitmap */
	private Rect mSRectangle = new Rect(0,0,0,0);
	
	/** Rectangle used for the destination bitmap */
	private Rect mDest = new Rect(0,0,0,0);
	
	/** Duration of one frame in milliseconds */
	private int mFPS;
	
	/** The time of the last frame update */
	private long mFrameTimer = 0;
	
	/** The current frame */
	private int mCurrentFrame = 0;
	
	/** Current x position */
	private int mXPos = 0;
	
	/** Current y position */
	private int mYPos = 0;

	/** The amount of times this sprite has been shown so far */
	public int mTimesShown;
	
	/** the amount of times we want this sprite shown */
	public int mTimesToShow;
	
	private Paint animPaint=null;
	/** is this sprite showing */
	public boolean mShowing=false;
	
	public AnimatedSprite()
	{

	}

	/**
	 * The bitmap holds the frames stacked vertically; theEndFrame is the number of frames in it.
	 */
	public void Initialize(Bitmap theBitmap, int Height, int Width, int theStartFrame, int theEndFrame, float theFPS)
	{
		mAnimation = theBitmap;
		mSpriteHeight = Height;
		mSpriteWidth = Width;
		mSRectangle.top = 0;
		// Each frame is the bitmap height divided by theEndFrame. For example, 256 px with 8
		// frames gives 32 px per frame. theEndFrame must be nonzero or this integer division
		// throws.
		mSrcHeight = theBitmap.getHeight() / theEndFrame;
		mSRectangle.bottom = mSrcHeight;
		mSRectangle.left = 0;
		mSrcWidth = theBitmap.getWidth();
		mSRectangle.right = mSrcWidth;
		// Stores milliseconds per frame, not frames per second. For example, 10 fps gives 100 and
		// 30 fps gives 33.
		mFPS = (int)(1000/theFPS);
		mStartFrame = theStartFrame;
		mEndFrame = theEndFrame;
		mCurrentFrame = mStartFrame;
		mTimesShown = 0; // the amount of times this sprite has been shown so far
		mTimesToShow = 0; // the amount of times we want this sprite shown
		mShowing = false;
	}
	

	/** reset the times shown so far */
	public void resetTimesShown()
	{
		mTimesShown = 0;
	}
	public void resetFrames()
	{
		mCurrentFrame = mStartFrame;
		mFrameTimer = System.currentTimeMillis();
	}
	public void showNTimes(int n)
	{
		// resetFrames restarts the frame timer, so the first frame gets its full duration.
		resetTimesShown();
		resetFrames();
		mTimesToShow = n;
		mShowing = true;
	}
	/** set the paint */
	public void setPaint(Paint thepaint)
	{
		animPaint = thepaint;
	}
	public void setBitmap(Bitmap theBitmap)
	{
		mAnimation = theBitmap;
	}
	public void setFrames(int theStartFrame, int theEndFrame )
	{
		// Keeps the same offset from the start frame. For example, frame 5 with start 4 becomes
		// frame 11 when the new start is 10.
		mCurrentFrame = mCurrentFrame -  mStartFrame + theStartFrame;
		mStartFrame = theStartFrame;
		mEndFrame = theEndFrame;
	}

	public void setFramesAndStart(int theStartFrame, int theEndFrame )
	{
		mCurrentFrame = theStartFrame;
		mStartFrame = theStartFrame;
		mEndFrame = theEndFrame;
	}
	public int getStartFrame()
	{
		return mStartFrame;
	}
	
	/** set the Current x position */
	public void setX(int x)
	{
		mXPos = x;
	}
	
	/** set the Current y position */
	public void setY(int y)
	{
		mYPos = y;
	}
	
	/** set the Current position */
	public void setPosition(int x, int y)
	{
		mXPos = x;
		mYPos = y;
	}
	
	/** move the Current position by an offset */
	public void moveBy(int dx, int dy)
	{		
		mXPos += dx;
		mYPos += dy;
	}
	
	/** get Current x position */
	public int getX()
	{
		return mXPos;
	}
	
	/** get Current y position */
	public int getY()
	{
		return mYPos;
	}
	
	/** change FPS */
	public void setFPS(int newfps)
	{
		// Integer division, so newfps must be nonzero. 30 gives 33 ms per frame.
		mFPS = 1000/newfps;
	}

	/** update to next animation frame */
	public void Update(long GameTime)
	{
		// The timer restarts at GameTime rather than advancing by mFPS, so a late call never
		// advances more than one frame.
		if(GameTime > mFrameTimer + (mFPS))
		{
			mFrameTimer = GameTime;
			mCurrentFrame++;
			// mEndFrame is exclusive: the last drawn frame is mEndFrame - 1.
			if (mCurrentFrame >= mEndFrame)			
			{
				mCurrentFrame = mStartFrame;
				// the amount of times this sprite has been shown so far
				mTimesShown+=1;
				// the amount of times we want this sprite shown reset for next
				if (mTimesShown >= mTimesToShow)
				{
					resetTimesShown();
					mShowing = false;
				}
			}
		}
		// Recomputed on every call, even without a frame change, so a new frame range takes effect
		// immediately.
		mSRectangle.top = mCurrentFrame * mSrcHeight;
		mSRectangle.bottom = mSRectangle.top + mSrcHeight;	
	}

	/** update to next animation frame BUT only through the aniamtion once, 
	 * returns true when the end is reached */
	public boolean UpdateOneShot(long GameTime)
	{
		boolean end_reached=false;
		if(GameTime > mFrameTimer + (mFPS))
		{
			mFrameTimer = GameTime;
			mCurrentFrame++;
			if (mCurrentFrame >= mEndFrame)			
			{
				mCurrentFrame = mStartFrame;
				end_reached = true;
			}
		}
		mSRectangle.top = mCurrentFrame * mSrcHeight;
		mSRectangle.bottom = mSRectangle.top + mSrcHeight;	
		return end_reached;
	}

	/** perform the draw */
	public void draw(Canvas canvas)
	{
		
		mDest.set(mXPos, mYPos, (mXPos + mSpriteWidth), (mYPos + mSpriteHeight));
		if (mShowing)
		{
			canvas.drawBitmap(mAnimation, mSRectangle, mDest, null);
		}
	}
	/** perform the draw */
	public void drawWithPaint(Canvas canvas,int size )
	{
		
		// size is relative to 30. 30 draws at natural size and 60 at double; a 32 px sprite at
		// size 20 is 32*20/30 = 21 px. Sizes above 40 are not drawn.
		mDest.set(mXPos, mYPos, (mXPos + (mSpriteWidth * size/30)), (mYPos + (mSpriteHeight * size/30)));
		if (size <= 40)
		{
			canvas.drawBitmap(mAnimation, mSRectangle, mDest, animPaint);
		}
	}

	/** perform the draw */
	public void drawNormWithPaint(Canvas canvas )
	{	
		mDest.set(mXPos, mYPos, (mXPos + mSpriteWidth), (mYPos + mSpriteHeight));
		canvas.drawBitmap(mAnimation, mSRectangle, mDest, animPaint);
	}
}
