/*
 * Holds one enemy's colour and its explosion and fade frame state, and loads five explosion
 * bitmaps into static fields shared by all enemies. The exploding and fading animations read and
 * advance these per-enemy timers and frames, so each enemy keeps its own place in the sequence.
 */
package com.rennevan.microchipmonsters.enemies;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import com.rennevan.microchipmonsters.R;
import com.rennevan.microchipmonsters.bOT;

public class EnemyAnimInfo {
	
	protected long mFrameExpTimer;
	protected long mFrameShrinkTimer;
	protected long mFadeFrameTimer;
	
	public static final int NUM_EXP_FRAMES = 60;
	/**
	 * 60 frames at more than 10 gametime units each, so the explosion lasts a little over 600.
	 */
	protected int mExpFPS = 10;
	protected int mStartExpFrame = 0, mEndExpFrame = NUM_EXP_FRAMES, mCurrentExpFrame = 0;
	protected int mShrinkFPS = 14;
	protected int mStartShrinkFrame = 0, mEndShrinkFrame = 20, mCurrentShrinkFrame = 0;
	public static final int NUM_FADE_PAINTS = 20;
	/**
	 * mEndFadeFrame bounds the index into sFadePaints, so it must not exceed
	 * EnemyFadingAnim.NUM_FADE_FRAMES.
	 */
	protected int mStartFadeFrame = 0, mEndFadeFrame = EnemyFadingAnim.NUM_FADE_FRAMES, mCurrentFadeFrame = 0;
	/**
	 * 15 fade frames at more than 66 units each, about 1000 in all.
	 */
	protected int mFadeFPS = 66;
	
	public static Paint[] sFadePaints;
	public int mColor;
	public boolean mExploded = false;
	public bOT mbOT;
	public static Bitmap sBitOrange;
	public static Bitmap sBitRed;
	public static Bitmap sBitYellow;
	public static Bitmap sBitWhite;
	public static Bitmap sBitPurple;
	public static int sBitWidth;
	public static int sBitHeight;
	
	private static void getBitmaps(Context cont) {
		sBitOrange = BitmapFactory.decodeResource(cont.getResources(), R.drawable.neworange_explosion2);
		sBitRed = BitmapFactory.decodeResource(cont.getResources(), R.drawable.newred_explosion);
		sBitYellow = BitmapFactory.decodeResource(cont.getResources(), R.drawable.newyellow_explosion);
		sBitWhite = BitmapFactory.decodeResource(cont.getResources(), R.drawable.newwhite_explosion);
		sBitPurple = BitmapFactory.decodeResource(cont.getResources(), R.drawable.purple_explosion);
		// Every explosion bitmap is positioned using the orange bitmap's size, so all five are
		// treated as having its dimensions.
		sBitWidth = sBitOrange.getWidth();
		sBitHeight = sBitOrange.getHeight();
	}
	
	public EnemyAnimInfo(int color, Context cont) {
		mColor = color;
		// Loads all five when any is missing, so later enemies reuse the decoded images.
		if ((sBitOrange == null) || 
			(sBitPurple == null) ||
			(sBitRed == null) ||
			(sBitYellow == null) ||
			(sBitWhite == null)) {
			getBitmaps(cont);
		}
	}
}
