/*
 * Plays the main menu's intro. The bot slides from the right edge to mid-screen over a frame
 * flipper's run, then fires the torpedo straight up. As the torpedo climbs past each menu button's
 * bottom, from the last button to the first, the activity is asked to give that button the menu
 * background. initMe must run before update, since it creates the flipper, the bot and the
 * torpedo.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Canvas;
import android.util.Log;

import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.stages.StageStates;

public class GameMenuAnim extends GameAnim
{	
	public WarningStates mWarningState;
	private boolean mDidAnimation;
	public FrameFlipper mFlipper;
	public static final boolean COLLISION_WARNINGS = false;
	public static final boolean TRY_NEW_CHECKCOLLISION = true;
	private static final String LOGPREFIX = "MENUANIM";
	
	/**
	 * Static, so it survives instance changes; initMe resets it.
	 */
	private static bOTMoverStates sbOTMoverState = bOTMoverStates.MOVINGLEFT;
	public int mCheckButton;
	
	public GameMenuAnim()
	{
		mWarningState = WarningStates.HIDDEN;
		mDidAnimation = false;
	}
	
	public void initMe(StageStates newstage) 
	{
		initMe();
	}

	public void initMe() 
	{
		
		sbOTMoverState = sbOTMoverState.reset();
		mDidAnimation = false;
		
		mWarningState = mWarningState.nextState();
		mWarningState = mWarningState.nextState();

		// The flipper runs 12 frames at the normal frame rate and 25 otherwise.
		if(BotPanel.FORCE_FPS_MIN_TIME == BotPanel.NORMAL_FRAMERATE)
			mFlipper = new FrameFlipper(12, 100, 1);
		else
			mFlipper = new FrameFlipper(25, 100, 1);
			
		sbOT = new bOT(sWidth, sHeight, 1.2f);
		sPhotonTorpedo = new PhotonTorpedo(sWidth, sHeight, 1.5f);
		
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowMenu);
		// Starts at the last button index; with no buttons it is -1 and the firing check is
		// skipped.
		mCheckButton = ButtonHandler.sNumButtons-1;
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sHideMoveButtons);
		

	}

	public void update(long gametime, long lasttime) 
	{
		super.update(gametime, lasttime);
		
		mFlipper.update(gametime, lasttime);
		
		sbOT.update(gametime, lasttime); //ANIMATE THE bOT
		
		if(sbOTMoverState.equals(bOTMoverStates.MOVINGLEFT))
		{
			sbOT.mDirection = -1;
			// The x position is width minus (frame*width/2)/endFrame in integer math; with width
			// 800, endFrame 12 and frame 6 this gives 800-200 = 600, ending at 400.
			sbOT.setXY(BotPanel.mWidth - ((mFlipper.mCurrentFrame * BotPanel.mWidth/2)/mFlipper.mEndFrame), sbOT.mY);
			
			if(mFlipper.mCurrentFrame > 47)
				Log.v(LOGPREFIX, "IN THE ZONE");
			
			if(mFlipper.mCurrentFrame == mFlipper.mEndFrame)
			{
				sbOTMoverState = sbOTMoverState.nextState();
				sbOT.mDirection = 0;
				
				// Launches the torpedo upward from the bot's x at the screen bottom, bumping its
				// state before and after placing it.
				sPhotonTorpedo.bumpState();
				sPhotonTorpedo.setNormXY(0, -1.9);
				sPhotonTorpedo.setXY(sbOT.mX, sHeight);
				sPhotonTorpedo.bumpState();
			}
		}
		else if(sbOTMoverState.equals(bOTMoverStates.FIRING))
		{
			if(mCheckButton >= 0)
			{
				int y = ButtonHandler.sButtons.get(mCheckButton).getBottom();
				
				// Screen y grows downward, so the torpedo has passed a button once its y is above
				// that button's bottom.
				if(sPhotonTorpedo.mY < y)
				{
					MicrochipMonstersActivity.sNumToChange = mCheckButton;
					MicrochipMonstersActivity.sResource = R.drawable.menubutton;
					MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sSetButtonBg);
					mCheckButton--;
				}
			}
		}
		// null because the menu has no cell block group to collide with.
		sPhotonTorpedo.update(gametime, lasttime, null); //ANIMATE THE TORPEDO
		
	}

	public void draw(Canvas c) 
	{
		super.draw(c);
		sbOT.draw(c); //DRAW THE bOT
		sPhotonTorpedo.draw(c); //DRAW THE PhotonTorpedo
	}


	public boolean tapUp(int x, int y) 
	{

		return false;
	}

	public boolean left() 
	{
		return false;
	}

	public boolean right() 
	{

		return false;
	}

	public boolean stop() 
	{
		return false;
	}
}
