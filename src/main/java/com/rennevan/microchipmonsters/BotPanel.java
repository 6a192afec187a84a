package com.rennevan.microchipmonsters;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.rennevan.microchipmonsters.stages.StageStates;

import java.util.Random;

/**
 * This is the view-handling and rendering thread, which is spawned when a window is created. 
 * Most of its operation information is communicated via the members of the PanelThread class.
 *
 */
public class BotPanel extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Set in surfaceChanged() from the view width; it stays 0 until the surface has been sized.
	 */
	private static final String LOGPREFIX = "BOTPANEL";
	private PanelThread _thread;
	private MicrochipMonstersActivity mParentAct; // reference to the parent activity
	public static Context sContext;
	
	//variables used for Cell crawling automation
	public static final int SCREEN_DIVISIONS = 10;
	public static int BLOCK_SIZE;
	public static int EXT_SIZE; //half a block, in pixels
	
	//this next variable defines where blocks are created and destroyed
	public static int WINDOW_TOP;
	public static int WINDOW_BOTTOM;
	
	/** This defines whether or not red laser beams are to be drawn coming from the 
	 *  liquidization cannon, similar to a hit scan */
	public static final boolean DRAW_LASER = false;

	public static final boolean TRY_CELLBLOCKGROUP = true;
	
	public static long sFrameAvg = 0;
	
	/** The minimum milliseconds per frame, defined by "28" milliseconds is approximately 35
	 *  frames per second. */
	public static final int NORMAL_FRAMERATE = 28;
	/** A higher (more FPS) frame rate, i.e. fewer minimum milliseconds per frame. */
	public static final int HIGH_FRAMERATE = 16;
	
	public static long FORCE_FPS_MIN_TIME = NORMAL_FRAMERATE;
	
	public static int mWidth;
	public static int mHeight;
	
	/**
	 * Top of the parent view on screen, set in surfaceChanged(). setLaserPoint() subtracts it to
	 * turn a screen y into a panel y.
	 */
	int mOffsetY;
	
	protected static Random   RandGen = new Random();
	
	public static GameStates sNewGameState;
	public static StageStates sNewStageState;
	// objects used for multithread synchronization
	public static Object sWAKElock = new Object();
	public static Object sCHANGElock = new Object();
	public static Object sRESTORElock = new Object();
	
	
	public BotPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		//This is necessary to instantiate the callbacks
	    getHolder().addCallback(this);
	    sContext = context;
		
		_thread = new PanelThread(getHolder(), this, context);
	}
	
	public void setParentAct(MicrochipMonstersActivity bact)
	{
		mParentAct = bact;
	}
	
	public void sleep()
	{
		_thread.waitThread();
	}
	
	public void wake()
	{
		_thread.wakeThread();
	}
	
	public void left()
	{
		// make sure there's still a thread running
		if (_thread != null)
		{
			_thread.mGameState.left();
		}
	}
	
	public void right()
	{
		// make sure there's still a thread running
		if (_thread != null)
		{
			_thread.mGameState.right();
		}
	}
	
	
	public void stop()
	{
		// make sure there's still a thread running
		if (_thread != null)
		{
			_thread.mGameState.stop();
		}
	}
	
	public int getPanelOffset()
	{
		return mOffsetY;
	}
	
	public boolean menuOK()
	{
		//TODO: enable the menu only when the game is not playing?
		return true;
	}
	
	/**
	 * This is called from the UI Thread to switch stages, or from the Game thread to reset stages.
	 * @param ngs
	 * @param stagestate
	 */
	//TODO: make the new parameters final?
	public void changeState(GameStates ngs, StageStates stagestate)
	{
		//if we were in stages, but now will not be playing, then clear the stages panel
		if ( (_thread.mGameState.equals(GameStates.STAGES)) && (!ngs.equals(GameStates.PLAYING)) )
		{
			MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sStackBackToMenu);
		}
			
		//TODO: create a new StageState to be used? same thing with new GameStates?
		sNewGameState = ngs;
		sNewStageState = stagestate;
		_thread.requestChange();
	}
	
	/**
	 * Moves on to the next stage (or restarts Rogue Mode) and records a new high score.
	 */
	public void changeToNextStage()
	{
		boolean change = false;
		sNewGameState = _thread.mGameState;
		//hitting next button from a level of Rogue Mode: just restart Rogue Mode
		if (sNewGameState.equals(GameStates.ROGUE))
		{
			change = true;
		}
		else
		{
			// A stage left over from an earlier request is reused; with none, the current stage is
			// the starting point.
			if (sNewStageState == null)
			{
				sNewStageState = StageStates.getStage(GamePlayingAnim.sCurrentStage);
			}
			// Only advances while the stage is below the one for HIGHEST_STAGE-1. At the last
			// stage, change stays false and no change is requested, though the score is still
			// saved and reset below.
			if (sNewStageState.ordinal() < StageStates.getStage(MicrochipMonstersActivity.HIGHEST_STAGE-1).ordinal())
			{
				sNewStageState = (sNewStageState.nextState());
				change = true;
			}
			else
			{
				Log.v(LOGPREFIX, "not changing to next stage from stage 30...");
			}
		}
    	
		// The best score is kept per stage and only overwritten when beaten. This runs whether or
		// not the stage changed.
		if (ScoreTracker.sScore > Prefs.readStageScore(GamePlayingAnim.sCurrentStage))
		{
			Log.v(LOGPREFIX, "RECORDING NEW HIGH SCORE FOR STAGE "+GamePlayingAnim.sCurrentStage+" -> "+ScoreTracker.sScore);
			Prefs.writeStageScore(GamePlayingAnim.sCurrentStage, ScoreTracker.sScore);
		}
		
	    MicrochipMonstersActivity.sScoreTracker.init(true);
	    
	    if (change)
	    {
	    	//actually request change should just put the rendering thread in a state where
	    	//it will reinit itself and not render; it will wait for the UI thread 
	    	//to change its state and then come back into the game thread
			_thread.requestChange();
	    }
	    
	}
	
	/**
	 * True if the requested game state is a playing state (normal or Rogue).
	 */
	static public boolean actuallyPlaying()
	{
		boolean result = false;
		// Checks for null, since no state may have been requested yet.
		if (sNewGameState != null && (sNewGameState.equals(GameStates.PLAYING) || sNewGameState.equals(GameStates.ROGUE)) )
		{
			result = true;
		}
		return result;
	}
	
	public void backOut(boolean samethread)
	{
		// Backing out of the menu ends the activity; from any other state it returns to the menu.
		if (_thread.mGameState == GameStates.MENU)
		{
			mParentAct.finish();
		}
		else
		{
			if (_thread.mGameState.equals(GameStates.PLAYING) || _thread.mGameState.equals(GameStates.ROGUE))
			{
				if (GamePlayingAnim.sClearedStage)
				{
					// Clearing a stage unlocks the next one, but never one numbered HIGHEST_STAGE
					// or above.
					int nextstage = (GamePlayingAnim.sCurrentStage+1);
					if (nextstage < MicrochipMonstersActivity.HIGHEST_STAGE)
					{
						Prefs.openStage(nextstage);
					}
				}
				
            	if (ScoreTracker.sScore > Prefs.readStageScore(GamePlayingAnim.sCurrentStage))
            	{
            		Log.v(LOGPREFIX, "RECORDING NEW HIGH SCORE FOR STAGE "+GamePlayingAnim.sCurrentStage+" -> "+ScoreTracker.sScore);
            		Prefs.writeStageScore(GamePlayingAnim.sCurrentStage, ScoreTracker.sScore);
            	}
			}
	    	MicrochipMonstersActivity.sScoreTracker.init(false);
	    	
	    	this.changeState(GameStates.MENU, StageStates.SEVEN);
	    	
	    	// samethread means the caller is on the UI thread and may set the score view directly;
	    	// otherwise the label goes through sNewScoreText and is posted to sHandler.
	    	if (samethread)
	    	{
	    		if (MicrochipMonstersActivity.LANG_FAMILY == 2)
	    		{
	    			MicrochipMonstersActivity.sScoreView.setTextSize(MicrochipMonstersActivity.sPictoScoreSize*MicrochipMonstersActivity.TEXT_SCALE_FACTOR);
	    		}
	    		MicrochipMonstersActivity.sScoreView.setText(GameStates.MENU.mLabel);
	    	}
	    	else
	    	{
	    		MicrochipMonstersActivity.sNewScoreText = GameStates.MENU.mLabel;
	    		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sSetScorePanel);
	    	}
		}
	}
		
	public void saveGame()
	{
		if (!_thread.mGameState.equals(GameStates.PLAYING) && !_thread.mGameState.equals(GameStates.ROGUE))
		{
			Log.v(LOGPREFIX, "not saving game...");
			Prefs.noSavedGame();
		}
		else
		{
			//send the coordinates of what the cell should be
			//TODO: save the player's score as well!
			
			// synchronized with the game thread, which modifies the CellBlockGroup
			// while the UI thread saves it
			synchronized (_thread)
			{
				Prefs.saveGame(GamePlayingAnim.sRogueStage, GamePlayingAnim.sCurrentStage, 
						GamePlayingAnim.sCellBlockGroup.mX, 
						GamePlayingAnim.sCellBlockGroup.mY);
			}
		}
	}
    
	public void tapUp(int x, int y)
	{	
		_thread.mGameState.tapUp(x, y);
	}
    
	private int mTouchPointX;
	private int mTouchPointY;
	
	public void setLaserPoint(int x, int y)
	{
		// Screen y becomes panel y by removing the parent's top offset, clamped at 0. With an
		// offset of 100, a touch at y=60 gives 0.
		int used_y = y-mOffsetY;
		if (used_y < 0)
		{
			used_y = 0;
		}
		mTouchPointX = x;
		mTouchPointY = used_y;
	}
	public void moveLaserPoint(int x, int y)
	{
		// Moves by the opposite of the given deltas, with no clamping.
		mTouchPointX -= x;
		mTouchPointY -= y;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mWidth = this.getWidth();
		mHeight = this.getHeight();
		
	    Log.i(LOGPREFIX, "surfaceCreated() called");
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Geometry and thread replacement are done under sWAKElock, so code holding that lock sees
		// them updated together.
		synchronized (sWAKElock)
		{
			mWidth = this.getWidth();
			mHeight = this.getHeight();
			
			// A block is a tenth of the width, rounded down, and blocks live until two blocks
			// outside the screen. For 480x800: BLOCK_SIZE 48, EXT_SIZE 24, WINDOW_TOP -96,
			// WINDOW_BOTTOM 896.
			BLOCK_SIZE = (mWidth / SCREEN_DIVISIONS);
			EXT_SIZE = BLOCK_SIZE/2;
			WINDOW_TOP = -(BLOCK_SIZE*2);
			WINDOW_BOTTOM = mHeight+(BLOCK_SIZE*2);
			
			Log.i(LOGPREFIX, "surfaceChanged() called");
			mOffsetY = ((View)this.getParent()).getTop();
			Log.v(LOGPREFIX, "offset on screen="+mOffsetY);
			//a joined thread can't be restarted, so make a new one
			if (!_thread.mThreadValid)
			{
		        Log.i(LOGPREFIX, "old thread invalid making NEW THREAD");
				_thread = new PanelThread(getHolder(), this, sContext);
			}
			
			Log.i(LOGPREFIX, "width="+mWidth+" height="+mHeight);
			_thread.setScale(mWidth, mHeight);
			_thread.setRect(mWidth, mHeight);
			mParentAct.setDimensions(mWidth, mHeight);
			_thread.setRunning(true);
			// surfaceChanged() can run more than once for one surface. start() on an already
			// started Thread throws IllegalThreadStateException, which is taken here to mean it is
			// running.
			try
			{
				_thread.start();
			}
			catch (java.lang.IllegalThreadStateException e)
			{
				Log.i(LOGPREFIX, "thread already running...");
			}
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		boolean retry = true;
		Log.i(LOGPREFIX, "surfaceDestroyed() called");
		// The thread is told to stop and is woken before join(), since join() only returns once
		// the thread has finished.
		_thread.setRunning(false);
		_thread.wakeThread();
		// Interrupts are ignored and join() is retried, so this does not return until the
		// rendering thread has ended.
		while (retry)
		{
			try
			{
				_thread.join();
				retry = false;
				Log.i(LOGPREFIX, "join()ed rendering thread!");
			}
			catch (InterruptedException e) { }
		}
		// Marks the finished thread so the next surfaceChanged() builds a fresh one.
		_thread.mThreadValid = false;
	}
	
}
