/*
 * Loads a background bitmap and animates it by scaling and rotating it about the screen centre,
 * drawn over a solid fill colour. The constructor decodes a first bitmap, newRandomBackGround or
 * newRestoredBackGround replaces it (a boss image on boss stages), and setDimensions must run
 * after a bitmap is loaded because it reads the bitmap's size. Each frame, update rebuilds
 * mMatrix2 from the current scale and rotation, then draw paints the fill colour and, when asked,
 * the transformed bitmap. The bitmap, its resource id and its index are static, so every instance
 * shares them.
 */
package com.rennevan.microchipmonsters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.rennevan.microchipmonsters.stages.StageStates;

import java.util.Random;

public class Background {
	private static final long MOVEMENT_RATE = 20000;
	public static final boolean USE_MATRIX_CALL = true;
	public static final String LOGPREFIX="BACKGROUND"; 
	public static int sCurrBgNum;
	private static int sCurrBgResID;
	/**
	 * Shared by all instances; replacing it in one instance changes what every instance draws.
	 */
	private static Bitmap mBgBitmap;
	private float mX1, mY1, mX2, mY2, mX3, mY3;
    private int mAnimMode = 1;
    private static final int ANIM_X = 1;
    private static final int ANIM_Y = 2;
    private static final int ANIM_R = 3;
	/**
	 * Decode options shared by every decode call; the static block below sets 16-bit RGB_565
	 * pixels with no alpha.
	 */
	private static BitmapFactory.Options sBitOpts = new BitmapFactory.Options();
	private Matrix mMatrix;
	private Matrix mMatrix2;
	private RectF mRect;
	private float mScaleX;
	private float mScaleY;
	private float mRotation;
	private float mScaleDeltaX;
	private float mScaleDeltaY;
	private int mHalfWidth;
	private int mHalfHeight;
	private float mRotationDelta;
	private int mRectBottom;
	private int mRectRight;
	private int mRectTop;
	private int mRectLeft;
	private int mHeight;
	private int mWidth;
	private int mBitHalfWidth;
	private int mBitHalfHeight;
	private int mFillColor;
	private Context sContext;

	protected static Random RandGen = new Random();

	static
	{
		sBitOpts.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	public Background(Context context)
	{
		// save the context
		sContext=context;
		mMatrix = new Matrix();
		mMatrix2 = new Matrix();
		mScaleX = 1.0f;
		mScaleY = 1.0f;
		mRotation = 0.0f;
		mScaleDeltaX = 0.01f;
		mScaleDeltaY = -0.0166f;
		mRotationDelta = 0.1f;
		RandGen.nextBoolean();
		boolean which=true;
		// load the background here
        if (which == true)
        {
        	sCurrBgResID = R.drawable.bg4;
			sCurrBgNum=0;
			// Start-up always decodes this image and records index 0, so a later restore by number
			// starts from the same table position.
			mBgBitmap=BitmapFactory.decodeResource(context.getResources(),R.drawable.bg4,sBitOpts);
			mFillColor = Color.BLACK;
        }
        else
        {
        	mBgBitmap=BitmapFactory.decodeResource(context.getResources(),R.drawable.bgbot2,sBitOpts);
			mFillColor = Color.rgb(GRAY,GRAY,GRAY);	
        }
        mRect = new RectF();
    }

	private static final int GRAY = 147;
	private static final String s1 = "B is";
	private static final String s2 = "for";
	private static final String s3 = "bOT";
	
	private static final int[] sBACKGROUNDS = {R.drawable.bg7,
		R.drawable.bgchipmonsters2,
		R.drawable.bgdigital3,
	};
	private static final int[] sBACKGROUNDS30_60 = {R.drawable.bgpower2
	};
	
	public void newRandomBackGround()
	{
		mFillColor=Color.BLACK;
		int[] bgs=sBACKGROUNDS;
		// if this stage is a boss stage then use the boss background
		if (StageStates.isBossStage(GamePlayingAnim.sCurrentStage))
		{
			mBgBitmap=BitmapFactory.decodeResource(sContext.getResources(),R.drawable.bgboss4,sBitOpts);
		} else
		{
			// Picks an index in [0, 3) from sBACKGROUNDS; sCurrBgNum keeps it so
			// newRestoredBackGround can reload the same image later.
			int r=RandGen.nextInt(bgs.length);
			if (bgs[r] != sCurrBgResID )
			{
				sCurrBgResID = bgs[r];
			}
			sCurrBgNum=r;
			mBgBitmap=BitmapFactory.decodeResource(sContext.getResources(),sCurrBgResID,sBitOpts);
		}
		// The fill colour becomes the image's top-left pixel, so the area the transformed bitmap
		// leaves uncovered matches its edge.
		mFillColor = mBgBitmap.getPixel(0, 0);
	}
	public void newRestoredBackGround(int bgnum)
	{
		mFillColor=Color.BLACK;
		int[] bgs=sBACKGROUNDS;
		// if this stage is a boss stage then use the boss background
		if (StageStates.isBossStage(GamePlayingAnim.sCurrentStage))
		{
			mBgBitmap=BitmapFactory.decodeResource(sContext.getResources(),R.drawable.bgboss4,sBitOpts);
		} else
		{
			// An out-of-range index keeps the previous bitmap and only logs, but the fill colour
			// is still re-read from it below.
			if (bgnum < bgs.length)
			{
				sCurrBgResID = bgs[bgnum];
				sCurrBgNum=bgnum;
				mBgBitmap=BitmapFactory.decodeResource(sContext.getResources(),sCurrBgResID,sBitOpts);
			} else
			{
				Log.v(LOGPREFIX,"WARNING: asked to restore background "+bgnum+" but there are only "+sBACKGROUNDS.length);
			}
		}
		mFillColor = mBgBitmap.getPixel(0, 0);
	}

	public void setDimensions(int width, int height)
	{
		mWidth = width;
		mHeight = height;
		mHalfHeight = height / 2;
		mHalfWidth = width / 2;
		// Half sizes come from the bitmap loaded at call time; the translation in update centres
		// the bitmap on the screen using these values.
		mBitHalfWidth = mBgBitmap.getWidth()/2;
		mBitHalfHeight = mBgBitmap.getHeight()/2;
		mRectLeft = mHalfWidth - mBitHalfWidth;
		mRectTop = mHalfHeight - mBitHalfHeight;
		mRectRight = mHalfWidth + mBitHalfWidth;
		mRectBottom = mHalfHeight + mBitHalfHeight;
	}
	
	public void update(long gametime, long lasttime)
	{
		// Built in reverse order of application: preTranslate moves the bitmap so its centre sits
		// at the screen centre, then preRotate turns it, then the scale (stored value times 10) is
		// applied about the screen centre.
		mMatrix2.setScale(mScaleX * 10, mScaleY * 10, mWidth/2, mHeight/2);
		mMatrix2.preRotate(mRotation,mWidth/2,mHeight/2);
		mMatrix2.preTranslate(mHalfWidth-mBitHalfWidth,mHalfHeight-mBitHalfHeight);

        // About one call in 100 picks a new mode from 0 to 3; 1 animates x scale, 2 animates y
        // scale, and 0 and 3 both fall through to rotation.
        if(RandGen.nextInt(100) == 1){
        	//pick mode
        	mAnimMode = RandGen.nextInt(4);
        	if(RandGen.nextBoolean()){
        		mScaleDeltaX = -mScaleDeltaX;
        		mScaleDeltaY = -mScaleDeltaY;
        		mRotationDelta = -mRotationDelta;
        	}
        }
		// multiply by 256 for fixed maths so all following calculations should end in asr 8
		long BACKGROUND_MOVEMENT_FACTOR=(BotPanel.mHeight << 8)*(gametime - lasttime)/MOVEMENT_RATE;
        switch(mAnimMode){
        case ANIM_X:
        	mScaleX += (mScaleDeltaX * BACKGROUND_MOVEMENT_FACTOR)/256;
        	// Scale is held within [-1.5, 1.5]; at a limit it is clamped and the step is reversed,
        	// so the bitmap bounces between sizes and can go through a mirror image.
        	if(mScaleX > 1.5f) {
        		mScaleX = 1.5f;
        		mScaleDeltaX = -mScaleDeltaX;
        	}
        	if(mScaleX < -1.5f) {
        		mScaleX = -1.5f;
        		mScaleDeltaX = -mScaleDeltaX;
        	}
        	break;
        case ANIM_Y:
        	mScaleY += (mScaleDeltaY * BACKGROUND_MOVEMENT_FACTOR)/256;
        	if(mScaleY > 1.5f) {
        		mScaleY = 1.5f;
        		mScaleDeltaY = -mScaleDeltaY;
        	}
        	if(mScaleY < -1.5f) {
        		mScaleY = -1.5f;
        		mScaleDeltaY = -mScaleDeltaY;
        	}
        	break;
        	default: //ANIM_R
        		// Rotation moves four times faster than scale and bounces between 0 and 360
        		// degrees.
        		mRotation += (mRotationDelta * BACKGROUND_MOVEMENT_FACTOR*4)/256;
        		if(mRotation > 360) {
        			mRotation = 360f;
        			mRotationDelta = -mRotationDelta;
        		}
        		if(mRotation < 0) {
        			mRotation = 0;
        			mRotationDelta = -mRotationDelta;
        		}
        		break;
               		
        }
	}
	
	public void draw(Canvas c, boolean full)
	{
		// clear the background with a preset color
		c.drawColor(mFillColor);
		// When full is false only the fill colour is painted.
		if(full) {
			c.drawBitmap(mBgBitmap, mMatrix2, null);
		}
	}
}
