/*
 * Runs the credits screen as a playable scene. initMe builds the cell block group, the bot, the
 * torpedo and a text block that starts on the first credits page, then asks the activity's handler
 * to hide the menus and show the move buttons. Each update animates these objects and handles
 * torpedo collisions with the cell blocks. Once the text block reports finished, update uses
 * checkAchievements as a per-page timer to advance the page. draw renders the scene and a clipped
 * text banner that fades out on CREDITS_END, then shows the back button once.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Canvas;

import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.probe.TorpedoStates;
import com.rennevan.microchipmonsters.stages.StageStates;

public class GameCreditsAnim extends GameAnim
{
	/**
	 * Milliseconds each credits page waits before it may advance; also the length of the final
	 * banner fade.
	 */
	public static final int CREDITS_DELAY = 6000;
	public WarningStates mWarningState;
	public float mSpeed;
	public StageStates mStageState;
	/**
	 * Wall-clock start of the current page's wait; 0 means not started, so the next
	 * checkAchievements call stamps it.
	 */
	public static long sTimeout;
	public static TutorialTextBlock sTextBlock; 
	public static boolean sMoved;
	public static boolean sShowedBackButton;
	public static final boolean COLLISION_WARNINGS = false;
	/**
	 * Set by draw once the final fade drops below 10% alpha; it blocks further page bumps in
	 * update, stops text drawing and triggers the one-time back button.
	 */
	private static boolean FINISHED_CREDITS = false;
	
	public GameCreditsAnim()
	{
		mWarningState = WarningStates.HIDDEN;
		mStageState = StageStates.CREDITSSTAGE;
		sCellBlockGroup = new CellBlockGroup();
		sMoved = false;
		sTimeout = 0l;
		sShowedBackButton = false;
	}
	
	public void initMe(StageStates newstage) 
	{
		initMe();
	}

	public void initMe() 
	{
		sMoved = false;
		sTimeout = 0l;
		sShowedBackButton = false;
		mSpeed = 1.0f;
		FINISHED_CREDITS = false;
		TutorialTextBlock.initTextSize(TutorialTextBlock.STANDARD_STRING);
		TutorialTextBlock.sTextPaint.setTypeface(MicrochipMonstersActivity.sType);
		TutorialTextBlock.sTextPaintALPHA.setTypeface(MicrochipMonstersActivity.sType);
		mStageState = StageStates.CREDITSSTAGE;
		sCellBlockGroup.init(sWidth, sHeight, 0.75f, mStageState, CellBlockGroup.NOSPEEDUP);
		
		// Shifts the grid down by an eighth of the panel height, below the text banner.
		sCellBlockGroup.moveCellBlockGroup(0, BotPanel.mHeight * 1 / 8);
		
		MicrochipMonstersActivity.sCellBitmap = CellBlockGroup.sBit;
		
		sbOT = new bOT(sWidth / 2, sHeight);
		sPhotonTorpedo = new PhotonTorpedo(sWidth, sHeight, 1.0f);
		sTextBlock = new TutorialTextBlock();
		sTextBlock.init(TextBlockStates.CREDITS_FONTS);
		
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sHideMenus);
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowMoveButtons);

		TutorialTextBlock.reinitALPHAS();

	}

	public void update(long gametime, long lasttime) 
	{
		super.update(gametime, lasttime);

		sCellBlockGroup.update(gametime, lasttime, mSpeed); //ANIMATE THE CELLBLOCKGROUP
		sbOT.update(gametime, lasttime); //ANIMATE THE bOT
		sPhotonTorpedo.update(gametime, lasttime, sCellBlockGroup); //ANIMATE THE TORPEDO (this checks for collisions with cellblocks, not the bot)
		sTextBlock.update(gametime, lasttime);
		
		if(sPhotonTorpedo.mOn)
			sCellBlockGroup.checkPathBend(sPhotonTorpedo, gametime - lasttime); //CHECK THE TORPEDO PATH AGAINST THE CELLBLOCKGROUP
		
		if(sCellBlockGroup.inBlock(sPhotonTorpedo)) //CHECK IF THE PhotonTorpedo IS INSIDE THE CELLBLOCKGROUP
		{
			if(sCellBlockGroup.checkCollision(sPhotonTorpedo, COLLISION_WARNINGS)) //CHECK IT FOR COLLISION
			{
				// The bounce count rises only on a real collision and picks the bounce sound.
				sPhotonTorpedo.mNumBounces++;
				MicrochipMonstersActivity.sSFXPlayer.playBounce(sPhotonTorpedo.mNumBounces);
			}
			else
				sCellBlockGroup.checkCollision(sPhotonTorpedo, true);
		}

		if(mWarningState.mWarnAnim.update(gametime))
			mWarningState = mWarningState.nextState();
		
		if(sTextBlock.mFinished)
		{
			// checkAchievements is reached only after the text block finishes, so each page's wait
			// counts from the first finished frame, not from when the page appeared.
			if(checkAchievements() && !FINISHED_CREDITS)
			{
				sTextBlock.bumpState();
			}
		}
		
	}

	/**
	 * Returns true once more than CREDITS_DELAY ms have passed since sTimeout on any of the six
	 * credits pages, resetting sTimeout to 0 so the next page starts a fresh wait; any other state
	 * returns false. Example: stamped at 1000, calls return false until the clock passes 7000. It
	 * also latches sMoved when the bot has a nonzero direction.
	 */
	public boolean checkAchievements() 
	{
		if(!sMoved)
		{
			if(sbOT.mDirection != 0)
				sMoved = true;
		}
		if(sTimeout == 0)
			sTimeout = System.currentTimeMillis();
		if(sTextBlock.mTextBlockState.equals(TextBlockStates.CREDITS_FONTS))
		{
			if(System.currentTimeMillis() - sTimeout > CREDITS_DELAY)
			{
				sTimeout = 0l;
				return true;
			}
			else
				return false;
		}
		else if(sTextBlock.mTextBlockState.equals(TextBlockStates.CREDITS_LIBMODPLUG))
		{
			if(System.currentTimeMillis() - sTimeout > CREDITS_DELAY)
			{
				sTimeout = 0l;
				return true;
			}
			else
				return false;
		}
		else if(sTextBlock.mTextBlockState.equals(TextBlockStates.CREDITS_LOU))
		{
			if(System.currentTimeMillis() - sTimeout > CREDITS_DELAY)
			{
				sTimeout = 0l;
				return true;
			}
			else
				return false;
		}
		else if(sTextBlock.mTextBlockState.equals(TextBlockStates.CREDITS_HRZ))
		{
			if(System.currentTimeMillis() - sTimeout > CREDITS_DELAY)
			{
				sTimeout = 0l;
				return true;
			}
			else
				return false;
		}
		else if(sTextBlock.mTextBlockState.equals(TextBlockStates.CREDITS_PECULIARGAMES))
		{
			if(System.currentTimeMillis() - sTimeout > CREDITS_DELAY)
			{
				sTimeout = 0l;
				return true;
			}
			else
				return false;
		}
		else if(sTextBlock.mTextBlockState.equals(TextBlockStates.CREDITS_END))
		{
			if(System.currentTimeMillis() - sTimeout > CREDITS_DELAY)
			{
				sTimeout = 0l;
				return true;
			}
			else
				return false;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Clears sMoved when the text block is on either move-instruction page.
	 */
	public void doInit()
	{
		if(sTextBlock.mTextBlockState.equals(TextBlockStates.MOVELEFT))
		{
			sMoved = false;
		}
		else if(sTextBlock.mTextBlockState.equals(TextBlockStates.MOVERIGHT))
		{
			sMoved = false;
		}
	}
	
	public void draw(Canvas c) 
	{
		super.draw(c);
		sCellBlockGroup.draw(c, true); //DRAW THE ENTIRE CELLBLOCKGROUP
		sCellBlockGroup.drawSegments(c);
		
		sCellBlockGroup.drawTorpedoTracker(sPhotonTorpedo); //DRAW THE PATH TRACKER
		
		sbOT.draw(c); //DRAW THE bOT
		sPhotonTorpedo.draw(c); //DRAW THE PhotonTorpedo
		
		c.save();
		// Places the banner a quarter of the panel down and clips it to 4.6 text lines plus the
		// text offset.
		c.translate(0, BotPanel.mHeight / 4);
		c.clipRect(0, 0, BotPanel.mWidth,  (TutorialTextBlock.sTextLineHeight * 4.6f) + TutorialTextBlock.sTextOffsetY);
		
		if(!FINISHED_CREDITS)
		{
			if(sTextBlock.mTextBlockState.equals(TextBlockStates.CREDITS_END))
			{
				// fade the last credits block out over CREDITS_DELAY
				float alpha = ((CREDITS_DELAY - (System.currentTimeMillis() - sTimeout)) * 1.0f)/(CREDITS_DELAY * 1.0f);
				
				// Alpha falls linearly over the last page's wait, e.g. 3000 ms in gives
				// (6000-3000)/6000 = 0.5; it goes below 0.10 after about 5400 ms.
				if(alpha > 1.0f)
					alpha = 1.0f;
				if(alpha < 0.0f)
					alpha = 0.0f;
				
				if(alpha < 0.10f)
					FINISHED_CREDITS = true;
							
				
				TutorialTextBlock.setPercentageALPHAS(alpha);
				c.drawPaint(TutorialTextBlock.sTextBgPaintALPHA);
				c.drawLine(0, 0, BotPanel.mWidth, 0, TutorialTextBlock.sTextBgTrimPaintALPHA);
				c.drawLine(0, (TutorialTextBlock.sTextLineHeight * 4.6f) + TutorialTextBlock.sTextOffsetY, BotPanel.mWidth,  TutorialTextBlock.sTextOffsetY + (TutorialTextBlock.sTextLineHeight * 4.6f), TutorialTextBlock.sTextBgTrimPaintALPHA);
				// Narrows the text horizontally to 90% about the centre.
				c.scale(0.9f, 1.0f, BotPanel.mWidth/2, BotPanel.mHeight/4);
				
				sTextBlock.drawALPHA(c);
			}
			else
			{
				c.drawPaint(TutorialTextBlock.sTextBgPaint);
				c.drawLine(0, 0, BotPanel.mWidth, 0, TutorialTextBlock.sTextBgTrimPaint);
				c.drawLine(0, (TutorialTextBlock.sTextLineHeight * 4.6f) + TutorialTextBlock.sTextOffsetY, BotPanel.mWidth,  TutorialTextBlock.sTextOffsetY + (TutorialTextBlock.sTextLineHeight * 4.6f), TutorialTextBlock.sTextBgTrimPaint);
				c.scale(0.9f, 1.0f, BotPanel.mWidth/2, BotPanel.mHeight/4);
				sTextBlock.draw(c);
			}
		}
		
		
		// Undoes the translate, clip and scale before the back-button check.
		c.restore();
		// sShowedBackButton limits the post to once per initMe.
		if(FINISHED_CREDITS && !sShowedBackButton)
		{
			sShowedBackButton = true;
			MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowBackButton);
		}
	}


	/**
	 * Aims the torpedo from the bot toward the tap, using the unit vector of the offset; a tap 30
	 * right and 40 above gives (0.6, -0.8). Outside LAYINGMINES the state is bumped and the
	 * direction set; tapXY always gets the bot position.
	 */
	public boolean tapUp(int x, int y) 
	{
		double dx = x - sbOT.mX;
		double dy = y - sbOT.mY;
		
		double laserlength = Math.sqrt((dx * dx) + (dy * dy));

		if(!sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAYINGMINES))
		{
			sPhotonTorpedo.bumpState();
			sPhotonTorpedo.setNormXY(dx/laserlength, dy/laserlength);
		}
		sPhotonTorpedo.tapXY(sbOT.mX, sbOT.mY);

		return false;
	}

	/**
	 * left, right and stop set the bot direction to -1, 1 and 0; a nonzero value lets
	 * checkAchievements set sMoved.
	 */
	public boolean left() 
	{
		sbOT.mDirection = -1;
		return false;
	}

	public boolean right() 
	{
		sbOT.mDirection = 1;
		return false;
	}
	
	public boolean stop()
	{
		sbOT.mDirection = 0;
		return false;
	}

}
