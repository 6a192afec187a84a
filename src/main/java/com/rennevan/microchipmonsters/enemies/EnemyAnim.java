/*
 * Supplies the base for enemy animations: shared paints built once, radial gradients that callers
 * can attach to the fill paints, and a frame counter shared by every enemy animation. The main
 * counter bounces between 0 and 41 and a lag counter climbs and wraps, both stepped by update.
 * Update moves them at most once per draw, because draw clears the flag that update sets, so many
 * enemies updating in one frame move them only once. Subclasses can instead keep per-enemy frames
 * in EnemyAnimInfo by overriding update.
 */
package com.rennevan.microchipmonsters.enemies;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

public abstract class EnemyAnim {
	
	/**
	 * Codes compared with EnemyAnimInfo.mColor when the explode and fade draws choose a bitmap; a
	 * code matching none of their branches draws purple.
	 */
	public static final int COLOR_ORANGE = 1;
	public static final int COLOR_RED = 2;
	public static final int COLOR_PURPLE = 3;
	public static final int COLOR_YELLOW = 4;
	public static final int COLOR_PINK = 5;
	public static final int COLOR_WHITE = 6;
	
	protected static final String LOGPREFIX = "ENEMYANIMS";
	
	/**
	 * Fill paints use alpha 200 and a hairline stroke, and stroke paints are opaque at width 2;
	 * all are static, so a change reaches every enemy drawn with them.
	 */
	public static Paint sPaintOrange = new Paint(Paint.ANTI_ALIAS_FLAG);
	public static Paint sPaintRed;
	public static Paint sPaintYellow;
	public static Paint sPaintPink;
	public static Paint sPaintWhite;
	public static Paint sStrokeOrange;
	public static Paint sStrokeRed;
	public static Paint sStrokeYellow;
	public static Paint sStrokePink;
	public static Paint sStrokeWhite;
	public static Paint sPaintPurple;
	public static Paint sStrokePurple;

	protected static int sFPS;
	protected static long sFrameTimer;
	protected static long sFrameTimerLag;
	/**
	 * sCurrentFrame moves by sFrameDelta, which flips sign past either end; sCurrentFrameLag steps
	 * on its own timer.
	 */
	protected static int sStartFrame, sEndFrame, sCurrentFrame, sFrameDelta;
	protected static int sCurrentFrameLag;
	/**
	 * Set by update and cleared by draw; while set, further update calls leave the counters alone.
	 */
	protected static boolean sUpdated;
	
	public static RadialGradient sRadialOrange;
	public static RadialGradient sRadialRed;
	public static RadialGradient sRadialYellow;
	public static RadialGradient sRadialPink;
	public static RadialGradient sRadialWhite;
	public static RadialGradient sRadialPurple;
	
	/**
	 * One gray paint per fade frame, indexed by the enemy's fade frame in EnemyFadingAnim.
	 */
	protected static Paint[] sFadePaints;
	
	static {
		sPaintOrange.setStrokeWidth(0);
		sPaintOrange.setColor(Color.argb(200, 255, 144, 0));
		sPaintOrange.setStyle(Paint.Style.FILL_AND_STROKE);
		sPaintOrange.setStrokeCap(Paint.Cap.ROUND);
		sPaintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
		sPaintRed.setStrokeWidth(0);
		sPaintRed.setColor(Color.argb(200, 255, 0, 0));
		sPaintRed.setStyle(Paint.Style.FILL_AND_STROKE);
		sPaintRed.setStrokeCap(Paint.Cap.ROUND);
		sPaintYellow = new Paint(Paint.ANTI_ALIAS_FLAG);
		sPaintYellow.setStrokeWidth(0);
		sPaintYellow.setColor(Color.argb(200, 200, 200, 0));
		sPaintYellow.setStyle(Paint.Style.FILL_AND_STROKE);
		sPaintYellow.setStrokeCap(Paint.Cap.ROUND);
		sPaintPink = new Paint(Paint.ANTI_ALIAS_FLAG);
		sPaintPink.setStrokeWidth(0);
		sPaintPink.setColor(Color.argb(200, 195, 51, 167));
		sPaintPink.setStyle(Paint.Style.FILL_AND_STROKE);
		sPaintPink.setStrokeCap(Paint.Cap.ROUND);
		sPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
		sPaintWhite.setStrokeWidth(0);
		sPaintWhite.setColor(Color.argb(200, 255, 255, 255));
		sPaintWhite.setStyle(Paint.Style.FILL_AND_STROKE);
		sPaintWhite.setStrokeCap(Paint.Cap.ROUND);
		sStrokeOrange = new Paint(Paint.ANTI_ALIAS_FLAG);
		sStrokeOrange.setStrokeWidth(2);
		sStrokeOrange.setColor(Color.argb(255, 255, 144, 0));
		sStrokeOrange.setStyle(Paint.Style.STROKE);
		sStrokeOrange.setStrokeCap(Paint.Cap.ROUND);
		sStrokeRed = new Paint(Paint.ANTI_ALIAS_FLAG);
		sStrokeRed.setStrokeWidth(2);
		sStrokeRed.setColor(Color.argb(255, 255, 0, 0));
		sStrokeRed.setStyle(Paint.Style.STROKE);
		sStrokeRed.setStrokeCap(Paint.Cap.ROUND);
		sStrokeYellow = new Paint(Paint.ANTI_ALIAS_FLAG);
		sStrokeYellow.setStrokeWidth(2);
		sStrokeYellow.setColor(Color.argb(255, 200, 200, 0));
		sStrokeYellow.setStyle(Paint.Style.STROKE);
		sStrokeYellow.setStrokeCap(Paint.Cap.ROUND);
		sStrokePink = new Paint(Paint.ANTI_ALIAS_FLAG);
		sStrokePink.setStrokeWidth(2);
		sStrokePink.setColor(Color.argb(255, 242, 147, 147));
		sStrokePink.setStyle(Paint.Style.STROKE);
		sStrokePink.setStrokeCap(Paint.Cap.ROUND);
		sStrokeWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
		sStrokeWhite.setStrokeWidth(2);
		sStrokeWhite.setColor(Color.argb(255, 255, 255, 255));
		sStrokeWhite.setStyle(Paint.Style.STROKE);
		sStrokeWhite.setStrokeCap(Paint.Cap.ROUND);
		sPaintPurple = new Paint(Paint.ANTI_ALIAS_FLAG);
		sPaintPurple.setStrokeWidth(0);
		sPaintPurple.setColor(Color.argb(200, 144, 0, 255));
		sPaintPurple.setStyle(Paint.Style.FILL_AND_STROKE);
		sPaintPurple.setStrokeCap(Paint.Cap.ROUND);
		sStrokePurple = new Paint(Paint.ANTI_ALIAS_FLAG);
		sStrokePurple.setStrokeWidth(2);
		sStrokePurple.setColor(Color.argb(255, 144, 0, 255));
		sStrokePurple.setStyle(Paint.Style.STROKE);
		sStrokePurple.setStrokeCap(Paint.Cap.ROUND);
		// NUM_FADE_FRAMES is a compile-time constant, so reading it here does not initialise
		// EnemyFadingAnim. Alpha steps 255, 238, ... 17 and never reaches zero.
		float delta = 255.0f / EnemyFadingAnim.NUM_FADE_FRAMES;
		sFadePaints = new Paint[EnemyFadingAnim.NUM_FADE_FRAMES];
		for (int i = 0; i < EnemyFadingAnim.NUM_FADE_FRAMES; i++) {
			sFadePaints[i] = new Paint(Paint.ANTI_ALIAS_FLAG);
			sFadePaints[i].setColor(Color.argb((int) (255.0f - i * delta), 128, 128, 128));
		}
	}
	
	/**
	 * Centres the gradient at (radius, radius) with that radius, so it fills a 2*radius box
	 * starting at the local origin, and MIRROR reflects it beyond the edge. Attaching it to
	 * sPaintOrange makes later fills with that paint use the gradient for every caller.
	 */
	public static void createRadialOrange(int radius) {
		sRadialOrange = new RadialGradient(radius, radius, radius, 
		// inner color
		// outer color
				                           Color.argb(64, 255, 144, 0), 
		                                   Color.argb(200, 215, 104, 0), 
		                                   Shader.TileMode.MIRROR);
		sPaintOrange.setShader(sRadialOrange);
	}
	
	public static void createRadialRed(int radius) {
		sRadialRed = new RadialGradient(radius, radius, radius, 
		// inner color
		// outer color
				                           Color.argb(64, 255, 0, 0), 
		                                   Color.argb(200, 215, 0, 0), 
		                                   Shader.TileMode.MIRROR);
		sPaintRed.setShader(sRadialRed);
	}
	
	public static void createRadialYellow(int radius) {
		sRadialYellow = new RadialGradient(radius, radius, radius, 
		// inner color
		// outer color
				                           Color.argb(64, 130, 130, 0), 
		                                   Color.argb(200, 200, 200, 0), 
		                                   Shader.TileMode.MIRROR);
		sPaintYellow.setShader(sRadialYellow);
	}
	
	public static void createRadialPink(int radius) {
		sRadialPink = new RadialGradient(radius, radius, radius, 
		                                   Color.argb(96, 242, 147, 147), 
		                                   Color.argb(200, 195, 51, 167), 
		                                   Shader.TileMode.MIRROR);
		sPaintPink.setShader(sRadialPink);
	}
	
	public static void createRadialWhite(int radius) {
		sRadialWhite = new RadialGradient(radius, radius, radius, 
		// inner color
		// outer color
				                           Color.argb(96, 255, 255, 255), 
		                                   Color.argb(200, 176, 176, 224), 
		                                   Shader.TileMode.MIRROR);
		sPaintWhite.setShader(sRadialWhite);
	}
	
	public static void createRadialPurple(int radius) {
		// Centred at the origin rather than at (radius, radius), so its middle falls wherever the
		// canvas origin is when the purple paint fills.
		sRadialPurple = new RadialGradient(0, 0, radius, 
				// inner color
				// outer color
				                           Color.argb(64, 144, 0, 255), 
				                           Color.argb(200, 104, 0, 215), 
				                           Shader.TileMode.MIRROR);
		sPaintPurple.setShader(sRadialPurple);
	}
	
	/**
	 * Resets the shared counters, so constructing any enemy animation restarts the cycle for all
	 * of them; the two frame timers are left as they were.
	 */
	public EnemyAnim() {
		sFPS = 10;
		sStartFrame = 0;
		sEndFrame = 40;
		sCurrentFrame = 0;
		sFrameDelta = 1;
		// 40 / 2 = 20 puts the lag counter half a cycle from the main one.
		sCurrentFrameLag = sEndFrame / 2;
		sUpdated = false;
	}
	
	public abstract void playSound();
	
	public abstract void playQueenSound();
	
	public void update(long gametime, long lasttime, Enemy en, EnemyAnimInfo info) {
		if (!sUpdated) {
			sUpdated = true;
			// From 0 with delta 1 the frame climbs to 41, which exceeds 40 and flips delta to -1;
			// it then falls to 0, which is below 1, and flips back, so frames span 0 to 41.
			if (gametime > sFrameTimer + sFPS) {
				sFrameTimer = gametime;
				sCurrentFrame += sFrameDelta;
				if ((sCurrentFrame > sEndFrame) ||
					(sCurrentFrame < 1)) {
					sFrameDelta = -sFrameDelta;
				}
			}
			// Climbs from 20 to 40, then 41 resets it to 0: a sawtooth over 0 to 40.
			if (gametime > sFrameTimerLag + sFPS) {
				sFrameTimerLag = gametime;
				sCurrentFrameLag++;
				if (sCurrentFrameLag > sEndFrame) {
					sCurrentFrameLag = 0;
				}
			}
		}
	}
	
	public void draw(Canvas c, Enemy en, EnemyAnimInfo info) {
		// Until a draw clears the flag, update leaves the shared counters where they are.
		sUpdated = false;
	}
}
