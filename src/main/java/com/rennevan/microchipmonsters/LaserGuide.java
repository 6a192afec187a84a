package com.rennevan.microchipmonsters;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

/* AIM LASER GRID
 * Description:
 *		The laser guide is a class that tracks the user's touch coordinates on the screen,
 *		and using the origin point, calculates where the laser beam
 *		would line up with the sides of the screen (either x=0 or x=full width). 
 *		It also tracks a "short range" end point, along which an animated beam
 *		segment is drawn.
 *		In addition, this class has various options for laser beams that can be changed.
 *
 */
public class LaserGuide 
{
	private static final int THICKNESS_MIN = 1;
	private static final int THICKNESS_MAX = 2;
	// for click positions
	public int	mOriginX;
	public int	mOriginY;
	public int	mTouchPointX;
	public int	mTouchPointY;
	public int	mDeltaX;
	public int	mDeltaY;
	private int mSlope;
	private int mWidth;
	private int mHeight;
	public boolean	mOn;
	public boolean	mShooting;
	private long mOnTicker;
	public int	mProjectedX;
	public int	mProjectedY;
	public int	mShortRangeX;
	public int	mShortRangeY;
	public int	SPHERE_RANGE;
	private int mThickness;
	private int mThicknessDelta;
	private int mThicknessTicker;
	private LinearGradient mGradient;
	public static final int LASERGUIDE_COLOR_RED=1;
	public static final int LASERGUIDE_COLOR_GREEN=2;
	public static final int LASERGUIDE_COLOR_BLUE=3;
	private int mBeamColor;
	private Paint mLaserPaintRed;
	private Paint mLaserPaintGreen;
	private Paint mLaserPaintBlue;
	private Paint mCurrentPaint;
	private static final int NOMINAL_FPS=150;
	private static final int NUM_ANIM_SEGMENTS=15;
	private static final float ANIM_SEGMENTS_FACTOR=15f;
	private int mFPS;
	private int mStartFrame;
	private int mEndFrame;
	private int mCurrentFrame;
	private long mFrameTimer;
	
	public LaserGuide()
	{
		mOn = false;
		mShooting = false;
		mOnTicker = 0;

		mOriginX = 0;
		mOriginY = 0;
		mTouchPointX = 0;
		mTouchPointY = 0;

		mThickness = THICKNESS_MIN;
		mThicknessDelta = 1;
		mThicknessTicker = 0;

		mSlope = 0;
		mWidth = 0;
		mProjectedX = 0;
		mProjectedY = 0;

		mLaserPaintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLaserPaintRed.setARGB(128, 255, 0, 0);
		
		mLaserPaintGreen = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLaserPaintGreen.setARGB(128, 0, 255, 0);
		
		mLaserPaintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLaserPaintBlue.setARGB(128, 0, 0, 255);
		
		mBeamColor = LASERGUIDE_COLOR_GREEN;
		mCurrentPaint = mLaserPaintGreen;
		
		mThicknessTicker = 10;
		// Every beam colour draws with the same thick stroke.
		mLaserPaintRed.setStrokeWidth(6);
		mLaserPaintRed.setStyle(Paint.Style.STROKE);
		mLaserPaintBlue.setStrokeWidth(6);
		mLaserPaintBlue.setStyle(Paint.Style.STROKE);
		mCurrentPaint.setStrokeWidth(6);
		mCurrentPaint.setStyle(Paint.Style.STROKE);
		// Frame step is 150/25 = 6 gametime units, so the beam segment moves on only when gametime
		// passes mFrameTimer by more than 6.
		mFPS = NOMINAL_FPS / 25;
		mStartFrame = 0;
		mEndFrame = NUM_ANIM_SEGMENTS;
		mCurrentFrame = 0;
	}
	
	public void TurnOn()
	{
		mOn = true;
		mOnTicker = 0;
	}
	
	public void TurnOff()
	{
		mOn = false;
	}
	
	public void setScreenDimensions( int wid, int hi )
	{
		mWidth = wid;
		mHeight = hi;
		// Half the width; it is also the fixed length of a straight-up beam. It stays 0 until this
		// method is called.
		SPHERE_RANGE = mWidth/2;
		
		// define gradient for the beam colors
		// Vertical gradient (up-down)
		mGradient = new LinearGradient(0.0f,
				mHeight, 
				0.0f,
				mHeight/2,
				Color.argb(128,0,255,0),
				Color.argb(255,0,255,0),
				Shader.TileMode.CLAMP);

		
		// The gradient goes only to the paint that is current at this call, and it always runs
		// from half to full green alpha.
		mCurrentPaint.setShader(mGradient);
	}

	public void setBeamColor( int color ) 
	{
		// Values outside 1..3 are ignored and the previous color is kept.
		if( color >= LASERGUIDE_COLOR_RED && color <= LASERGUIDE_COLOR_BLUE )
		{
			mBeamColor = color;
			switch( mBeamColor )
			{
				case LASERGUIDE_COLOR_RED:
					mCurrentPaint = mLaserPaintRed;
					break;
				case LASERGUIDE_COLOR_GREEN:
					mCurrentPaint = mLaserPaintGreen;
					break;
				case LASERGUIDE_COLOR_BLUE:
					mCurrentPaint = mLaserPaintBlue;
					break;
			}
		}
	}

	public void updateBeam( long factor, long gametime ) 
	{    	
		if( gametime > mFrameTimer+mFPS )
		{
			mFrameTimer = gametime;
			mCurrentFrame++;
			// Wraps after 15 frames, so mCurrentFrame stays in 0..14, and draw() never goes past
			// the short range point.
			if( mCurrentFrame >= mEndFrame )
			{
				mCurrentFrame = 0;
			}
		}
		
		// calc the line to draw
		int diffx = mTouchPointX-mOriginX;
		int diffy = mTouchPointY-mOriginY;
		// When the guide is off, the short range point just follows the touch point.
		mShortRangeX = mTouchPointX;
		mShortRangeY = mTouchPointY;
		mDeltaX = diffx;
		mDeltaY = diffy;
		if( mOn )
		{
			// get slope of line from origin point to touchpoint, so we can calc y from either x=0 or x=mWidth
			// a vertical line is checked first to avoid dividing by zero.
			if( diffx == 0 )
			{
				mSlope = 0;
				mProjectedX = mOriginX;
				mProjectedY = 0;
				mShortRangeX = mOriginX;
				// A vertical aim always shoots straight up by SPHERE_RANGE, even if the touch is
				// below the origin.
				mShortRangeY = mOriginY-SPHERE_RANGE;
			}
			else
			{
				// slope in 24.8 fixed point
				mSlope = (diffy<<8)/diffx;
				
				// A positive slope means diffx and diffy share a sign. For example, diffx=-50 and
				// diffy=-100 give (-25600)/-50 = 512 (2.0), so Y at x=0 is originY - 2*originX.
				if( mSlope > 0 )	// projects to the left
				{
					mProjectedX = 0;
					mProjectedY = mOriginY-((mOriginX*mSlope)>>8);
				}
				else		// projects to the right
				{
					// A zero slope (horizontal aim) also lands here and projects right at
					// y=mOriginY.
					mProjectedX = mWidth;
					mProjectedY = mOriginY+(((mWidth-mOriginX)*mSlope)>>8);
				}
			}
			
			// make sure we turn off automatically if not touched for any real length of time.
			mOnTicker++;
			// After 300 updates without TurnOn() resetting the ticker, the guide and shooting both
			// switch off.
			if( mOnTicker > 300 )
			{
				mOnTicker = 0;
				mOn = false;
				mShooting = false;
			}
		}
	}
	
	public void draw( Canvas c )
	{
		int diffx = mShortRangeX-mOriginX;
		int diffy = mShortRangeY-mOriginY;
		
		// Frame k draws the slice from k/15 to (k+1)/15 of the way to the short range point. For
		// example, diffx=150 at frame 3 gives startx=30 and stopx=40.
		int startx = (int)((mCurrentFrame*diffx)/ANIM_SEGMENTS_FACTOR);
		int starty = (int)((mCurrentFrame*diffy)/ANIM_SEGMENTS_FACTOR);
		int stopx = (int)(((mCurrentFrame+1)*diffx)/ANIM_SEGMENTS_FACTOR);
		int stopy = (int)(((mCurrentFrame+1)*diffy)/ANIM_SEGMENTS_FACTOR);
		c.drawLine( mOriginX+startx, mOriginY+starty, mOriginX+stopx, mOriginY+stopy, mCurrentPaint);
		c.drawPoint( mOriginX+stopx, mOriginY+stopy, mCurrentPaint );
	}

}
