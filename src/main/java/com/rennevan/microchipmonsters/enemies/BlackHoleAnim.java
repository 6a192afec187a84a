/*
 * Keeps one animation clock in static fields shared by every subclass and every BlackHole. The
 * sUpdated flag lets only the first update after a draw advance the counters, so many holes
 * updating per frame step them once. Each construction resets the shared counters and sizes sOval
 * from BlackHole.BLACKHOLE_SIZE_FACTOR, which a BlackHole constructor must already have set.
 */
package com.rennevan.microchipmonsters.enemies;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Base class for BlackHole ADT
 */
public abstract class BlackHoleAnim {
	
	protected static final String LOGPREFIX = "BLACKHANIMS";
	protected static int sFPS;
	protected static int sStartFrame;
	protected static int sEndFrame;
	protected static int sCurrentFrame;
	protected static int sCurrentFrameLag;
	protected static long sFrameTimer;
	protected static long sFrameTimerLag;
	protected static boolean sUpdated;
	public static Paint sPaintYellow = new Paint(Paint.ANTI_ALIAS_FLAG); 
	public static Paint sStrokeYellow;
	public static Paint sStrokeCyan;
	public static Paint sPaintBlack;
	protected static RectF sOval;
	
	static {
		sPaintYellow.setStrokeWidth(0);
		sPaintYellow.setColor(Color.rgb(34 + 200, 8 + 219, 8 + 27));
		sPaintYellow.setStyle(Paint.Style.FILL_AND_STROKE);
		sPaintYellow.setStrokeCap(Paint.Cap.ROUND);
		sStrokeYellow = new Paint(Paint.ANTI_ALIAS_FLAG); 
		sStrokeYellow.setStrokeWidth(2);
		sStrokeYellow.setColor(Color.argb(128, 34 + 190, 8 + 209, 8 + 17));
		sStrokeYellow.setStyle(Paint.Style.STROKE);
		sStrokeYellow.setStrokeCap(Paint.Cap.ROUND);
		sStrokeCyan = new Paint(Paint.ANTI_ALIAS_FLAG); 
		sStrokeCyan.setStrokeWidth(2);
		sStrokeCyan.setColor(Color.argb(128, 0, 217, 217));
		sStrokeCyan.setStyle(Paint.Style.STROKE);
		sStrokeCyan.setStrokeCap(Paint.Cap.ROUND);
		sPaintBlack = new Paint(Paint.ANTI_ALIAS_FLAG); 
		sPaintBlack.setStrokeWidth(0);
		sPaintBlack.setColor(Color.argb(16, 0, 0, 0));
		sPaintBlack.setStyle(Paint.Style.FILL_AND_STROKE);
		sPaintBlack.setStrokeCap(Paint.Cap.ROUND);
		sOval = new RectF();
	}
	
	public BlackHoleAnim() {
		float aps=66.666f;//66.666 anims per sec
		int af=64;//64 anim frames
		// Despite its name this holds milliseconds per frame: 1000/66.666 truncates to 15.
		sFPS=(int) (1000/aps);//millis per anim frame
		sStartFrame = 0;
		sEndFrame = af;
		sCurrentFrame = 0;
		// The lag counter starts half a cycle, 32 frames, ahead of the main one.
		sCurrentFrameLag = sEndFrame / 2;
		sUpdated = false;
		sOval.left = -BlackHole.BLACKHOLE_SIZE_FACTOR/2.0f;
		sOval.right = BlackHole.BLACKHOLE_SIZE_FACTOR/2.0f;
		sOval.bottom = -BlackHole.BLACKHOLE_SIZE_FACTOR/2.0f;
		sOval.top = BlackHole.BLACKHOLE_SIZE_FACTOR/2.0f;
	}
	
	public void update(long gametime, long lasttime, BlackHole bh) {
		if (!sUpdated) {
			sUpdated = true;
			// Advances one frame once more than 15 ms have passed; the timer jumps to gametime, so
			// a long gap still advances only one frame, and the counter runs 0 to 64 before
			// wrapping.
			if(gametime > sFrameTimer + sFPS) {
				sFrameTimer = gametime;
				sCurrentFrame ++;
				if (sCurrentFrame > sEndFrame) {
					sCurrentFrame = 0;//only restarts frame counting
				}
			}
			if(gametime > sFrameTimerLag + sFPS) {
				sFrameTimerLag = gametime;
				sCurrentFrameLag ++;
				if (sCurrentFrameLag > sEndFrame) {
					sCurrentFrameLag = 0;//only restarts frame counting
				}
			}
		}
	}

	public void draw(Canvas c, BlackHole bh) {
        // Clearing the flag here lets the next update advance the shared counters again.
        sUpdated = false;//this will allow a new update to take place
	}

	public abstract void playSound();
}
