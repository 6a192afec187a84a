/*
 * Runs the game loop on its own thread: each pass updates and then draws the current GameStates'
 * animation on a locked canvas, applies any requested state change, and sleeps to pad the frame to
 * BotPanel.FORCE_FPS_MIN_TIME. Other threads steer it only through flags: _run ends the loop,
 * _changing_state reinitialises the current state, mChangeRequested swaps in
 * BotPanel.sNewGameState, and wait parks the thread at the end of a pass. Nothing is updated or
 * drawn until setRect has finished, because _dimensions_set gates both. Update, draw and the wait
 * all synchronise on this thread object.
 */
package com.rennevan.microchipmonsters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;

import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.stages.StageStates;

class PanelThread extends Thread 
{
	private static final String THREADLOGPREFIX = "PANELTHR";
	private long mTimer;				// current system time in milliseconds for this frame
	private long mLastTime;			// time of the last update

	/** Handle to the surface manager object we interact with */
	private SurfaceHolder _surfaceHolder;
	private BotPanel _panel;
	/**
	 * Clearing this makes run() return after the current pass, so pauseThread, closeThread and
	 * setRunning(false) all end the loop rather than suspend it.
	 */
	private boolean _run = false;
	private boolean _dimensions_set = false;
	private int screenheight;
	private int screenwidth;
	private long screenheight_fixed;
	private long screenwidth_fixed;
	private Context _context;
	private CellBlockGroup mCellBlockGroup;
	public LaserGuide mLaserGuide;
	public PhotonTorpedo mPhotonTorpedo;
	public bOT mbOT;
	public float ScaleX;
	public float ScaleY;
	/**
	 * While set, update and draw are skipped; the next pass calls initMe on the current state and
	 * clears it.
	 */
	private boolean _changing_state = false;
	private boolean mChangeRequested = false;
	public GameStates mGameState = GameStates.MENU;
	public WarningStates	mWarningState = WarningStates.HIDDEN;
	public boolean mThreadValid;
	private Rect DSRect;
	public int mDirection;
	/**
	 * Checked under this object's monitor at the end of every pass.
	 */
	private boolean wait;

	public PanelThread(SurfaceHolder surfaceHolder, BotPanel panel, Context cont) 
	{
		_surfaceHolder = surfaceHolder;
		_panel = panel;
		_context = cont;
		mThreadValid = true;
		DSRect = new Rect();
		mDirection = 0;
		_changing_state = false;
		mChangeRequested = false;
		wait = false;
	}
	
	public void requestChange()
	{
		mChangeRequested = true;
	}
		
	public void pauseRendering() 
	{
		_changing_state = true;
	}
	
	public void unpauseRendering() 
	{
		_changing_state = false;
	}
	
	public void pauseThread()
	{
		_run = false;
	}
	
	public void unpauseThread()
	{
		_run = true;
	}
	
	public void closeThread()
	{
		_run = false;
	}
	
	/**
	 * The loop thread only blocks once it reaches the wait check at the end of its current pass;
	 * wakeThread clears the flag and notifies to resume it.
	 */
	public void waitThread()
	{
		wait = true;
		synchronized (this) {
			this.notify();
		}
	}
	
	public void wakeThread()
	{
		wait = false;
		synchronized (this) {
			this.notify();
		}
	}
	
	public void setScale( float sx, float sy )
	{
		Log.i(THREADLOGPREFIX,"Scaling to "+sx+","+sy);
		ScaleX = sx;
		ScaleY = sy;
	}
		
	public void setRect( int wid, int hi )
	{
		screenwidth = wid;
		screenheight = hi;
		// Fixed-point copies in 24.8 form, e.g. a width of 480 becomes 480*256 = 122880.
		screenwidth_fixed = wid<<8;
		screenheight_fixed = hi<<8;
		DSRect.left = 0;
		DSRect.top = 0;
		DSRect.right = wid;
		DSRect.bottom = hi;

		// need context before initing the anim classes
		GameAnim.sContext = _context;

		// set the screen dimensions in our classes
		GameStates.setDimensions(wid, hi);

		synchronized( BotPanel.sRESTORElock ) 
		{
			int exptcnt = 0;
			boolean OK = true;
			// Holds sRESTORElock while polling: 20 sleeps of 50 ms, about one second, then on the
			// 21st check it gives up and starts the current state fresh.
			while( !Prefs.sCheckedRestore ) {
				Log.v(THREADLOGPREFIX,"THREAD - RESTORE HASN'T BEEN CHECKED!? Waiting...");
				exptcnt++;
				if( exptcnt > 20 )
				{
					OK = false;
					break;
				}
				else
				{
					SystemClock.sleep(50);
				}
			}
			if( OK )
			{
				if( Prefs.sRestoringGame )
				{
					// go to playing!!
					if( Prefs.sRestoredRogueStage )
					{
						mGameState = GameStates.ROGUE;
					}
					else
					{
						mGameState = GameStates.PLAYING;
					}
					mGameState.mGameAnim.initMe( StageStates.getStage(Prefs.sRestoredStageNum) );
					GamePlayingAnim.sCellBlockGroup.setCellBlockGroupXY( Prefs.sRestoredStageX, Prefs.sRestoredStageY );
					// Cleared so that a later setRect, such as the one after waking, starts the
					// state normally instead of restoring again.
					Prefs.sRestoringGame = false;
				}
				else
				{
					mGameState.mGameAnim.initMe();
				}
			}
			else
			{
				mGameState.mGameAnim.initMe();
			}
		}
		// Set only after the state's animation has been initialised, so the loop never updates or
		// draws an uninitialised animation.
		_dimensions_set = true;
		
		// send message to activity to update status panel
		MicrochipMonstersActivity.sHandler.post( MicrochipMonstersActivity.sClearScorePanel );
	
	}

	public void setRunning(boolean run) 
	{
		_run = run;
	}
	
	public boolean checkRunning()
	{
		return( _run );
	}

	public void startOK()
	{
	}
	
	@Override
	public void run() 
	{
		long ToSleep;
		long FrameStart,FrameEnd,FrameDiff;
		long FrameMin = BotPanel.FORCE_FPS_MIN_TIME;
		long FrameAvg=0;
		long FrameCnt=0;
		BotPanel.sFrameAvg = FrameAvg;
		boolean TrackAvg=false;
		mLastTime = System.currentTimeMillis();
	    while (_run) 
	    {
	    	Canvas c = null;
	    	mTimer = System.currentTimeMillis();
	    	FrameStart = mTimer;
		        try 
		        {
		        	// if a previous update has requested a change in state, we must process that here
		        	if( _changing_state )
		        	{
		        		// Runs before update, so the reinitialised state is updated and drawn in
		        		// this same pass.
		        		mGameState.mGameAnim.initMe();
		        		unpauseRendering();
		        	}
		            // keep a fading soundtrack updated
		        	if( MicrochipMonstersActivity.sSoundtrack.isFading() )
		        	{
		        		MicrochipMonstersActivity.sSoundtrack.update( mTimer, mLastTime );
		        	}
		        	if( _dimensions_set && !_changing_state )
		        	{
		        		synchronized (this) {
			        		// does the actual animation for the current game state
			            	mGameState.mGameAnim.update( mTimer, mLastTime );
		        		}
		        	}
		            mLastTime = mTimer;
	                c = _surfaceHolder.lockCanvas(null);
	                synchronized (_surfaceHolder) 
	                {
			        	synchronized (this) 
			        	{
	                		if( _dimensions_set && !_changing_state )
	                		{
					        	// draws the frame for the current game state
		        				mGameState.mGameAnim.draw( c );
	                		}
			        	}
	                }
		        } 
		        finally 
		        {
		            // do this in a finally so that if an exception is thrown
		            // during the above, we don't leave the Surface in an
		            // inconsistent state
		            if (c != null)
		            {
		            	_surfaceHolder.unlockCanvasAndPost(c);
		            }
		        }
		        if( mChangeRequested )
		        {
		        	// A change pass skips the back-out check and the frame sleep; the frame
		        	// average is only tracked in PLAYING and ROGUE.
		        	mGameState = BotPanel.sNewGameState;
		        	if( mGameState.equals(GameStates.PLAYING) || mGameState.equals( GameStates.ROGUE ) )
		        	{
		        		TrackAvg = true;
		        	}
		        	else
		        	{
		        		TrackAvg = false;
		        	}
		        	mGameState.mGameAnim.initMe( BotPanel.sNewStageState );
		        	mChangeRequested = false;
		        }
		        else
		        {
			        // The flag is cleared before backOut so each request triggers a single
			        // back-out.
			        if( mGameState.mBackoutable && CellBlockGroup.sBackOutTime )
			        {
			        	CellBlockGroup.sBackOutTime = false;
			        	_panel.backOut(false);
			        }
			        // sleep
			    	FrameEnd = System.currentTimeMillis();
			    	FrameCnt++;
			    	FrameDiff = FrameEnd - FrameStart;
			    	if( TrackAvg )
			    	{
			    		// Each new frame carries half the weight, e.g. an average of 20 ms and a
			    		// 30 ms frame give 25 ms.
			    		BotPanel.sFrameAvg = (BotPanel.sFrameAvg + FrameDiff) / 2;
			    	}
			    	// Pads short frames up to the minimum, e.g. a 33 ms minimum and a 20 ms frame
			    	// sleep 13 ms; longer frames do not sleep.
			    	ToSleep = BotPanel.FORCE_FPS_MIN_TIME - FrameDiff;
			    	if( ToSleep > 0 )
			    	{
			    		SystemClock.sleep(ToSleep);
			    	}
		        }
		        
				synchronized (this) {
					if (wait) {
			            Log.i(THREADLOGPREFIX,"in run() GOT THE SYNCH asked to *** WAIT *** thread "+ this.getId());
						/* We have been asked to release the "lock" and wait.
						 * When another thread notifies us, we will wake from the
						 * wait() call and continue.
						 */
			            try 
			            {
							wait();
							Log.i(THREADLOGPREFIX,"in run() woke up from ... WAIT ... thread "+ this.getId());
							// Reset so the next update does not count the time spent waiting as
							// elapsed game time.
							mLastTime = System.currentTimeMillis();
							if( _run && _dimensions_set ) 
							{	
								// reinitialize with the stored screen dimensions
								setRect(screenwidth, screenheight);
							}
			            } catch (Exception ex) {
			            	Log.i(THREADLOGPREFIX,"GOT AN EXCEPTION TRYING TO WAIT!!!!!!!!!!!!! thread "+ this.getId());
							ex.printStackTrace();
			    	    }
					}
				}
	    }
	}
	
	
}
