/*
 * Game-state animation for the stage selection screen. initMe posts work to the activity's handler
 * and blocks the calling thread for 300 ms between hiding the menu and posting the stage list and
 * move-button changes. update and draw run the superclass step first, then sbOT's. Every input
 * handler returns false.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Canvas;
import android.os.SystemClock;

import com.rennevan.microchipmonsters.stages.StageStates;

public class GameStagesAnim extends GameAnim
{
	private static final String LOGPREFIX = "STAGEANIM";
	
	public static final boolean TRY_NEW_CHECKCOLLISION = true;
	
	public static final boolean COLLISION_WARNINGS = false;

	/**
	 * The stage argument is ignored; both entry points run the same setup.
	 */
	@Override
	public void initMe( StageStates newstage )
	{
		initMe();
	}

	@Override
	public void initMe()
	{   
		//hide the menu, wait briefly, then show the stage selection
		MicrochipMonstersActivity.sHandler.post( MicrochipMonstersActivity.sHideJustMenu );
		SystemClock.sleep( 300L );
		MicrochipMonstersActivity.sHandler.post( MicrochipMonstersActivity.sShowStages );
		MicrochipMonstersActivity.sHandler.post( MicrochipMonstersActivity.sHideMoveButtons );
	}

	@Override
	public void update( long gametime, long lasttime )
	{
		super.update( gametime, lasttime );
		sbOT.update( gametime, lasttime );
	}

	@Override
	public void draw( Canvas canvas )
	{
		super.draw( canvas );
		sbOT.draw( canvas );
	}

	@Override
	public boolean tapUp( int touchX, int touchY )
	{
		return false;
	}
	
	@Override
	public boolean left()
	{
		return false;
	}
	
	@Override
	public boolean right()
	{
		return false;
	}
	
	@Override
	public boolean stop()
	{
		return false;
	}
}
