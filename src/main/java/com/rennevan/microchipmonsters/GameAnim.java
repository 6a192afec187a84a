/*
 * Base for game animations that share one set of static objects, such as the context, camera and
 * background. setDimensions builds a new shared Background, so sContext should be set first; a
 * null context only logs a warning. Subclasses supply input handlers and initialisation, while the
 * base update and draw pass through to the background.
 */
package com.rennevan.microchipmonsters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.stages.StageStates;

public abstract class GameAnim {
	protected static final boolean DEBUG_WH = false;
	
	protected static CellBlockGroup sCellBlockGroup;
	
	protected static Context sContext;
	protected static PhotonTorpedo sPhotonTorpedo;
	protected static bOT sbOT;
	protected static Camera sCamera;
	protected static Background sBg;
	protected static int sWidth, sHeight;
	
	protected static Paint sDebugPaint, sDebugBluePaint;
	
	private static final String LOGPREFIX = "GAMEANIM";
	
	
	public static void setDimensions(int wid, int hi) {
		sWidth = wid;
		sHeight = hi;
		
		if (sContext==null)
			Log.v(LOGPREFIX, "WARNING: setting dimensions for GameAnim with context null!");
		
		// Each call replaces the shared background for every subclass.
		sBg = new Background(sContext);
		sBg.setDimensions(wid, hi);
	}
	
	
	public abstract boolean left();
	public abstract boolean right();
	public abstract boolean stop();
	public abstract boolean tapUp(int xstart, int ystart);
	
	
	public abstract void initMe();
	public abstract void initMe(StageStates tStageStates);
	
	
	public void update(long gametime, long elapsed_time) {
		sBg.update(gametime, elapsed_time);
	}
	
	public void draw(Canvas c) {
		// The flag passed to the background follows Prefs.DRAW_BACKGROUNDS.
		if (Prefs.DRAW_BACKGROUNDS)
			sBg.draw(c, true);
		else
			sBg.draw(c, false);
	}
	
}// end class
