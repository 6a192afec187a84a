/*
 * Plays the game's story intro. A tutorial text block steps through story states while the view
 * zooms from a device picture down to a chip and its cell grid, the bots are popped one by one,
 * and the last bot returns as a blinking ghost. initMe loads the bitmaps, builds the cell block
 * group, collects the bots and starts the text at STORY_HI. Each update advances the world, and
 * once the text is finished and checkAchievements reports that the state's delay has passed, it
 * bumps the text state and starts the next zoom step. draw interpolates the zoom, renders the
 * scaled scene and then a clipped text banner that fades out at STORY_END. The static timers
 * sTimeout and sZoomTimeout are shared by update, checkAchievements and draw, and taps launch the
 * photon torpedo from sbOT's position.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.rennevan.microchipmonsters.enemies.Enemy;
import com.rennevan.microchipmonsters.enemies.EnemyStates;
import com.rennevan.microchipmonsters.probe.MineStates;
import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.probe.TorpedoStates;
import com.rennevan.microchipmonsters.stages.StageStates;

import java.util.ArrayList;
import java.util.List;

public class GameStoryAnim extends GameAnim {

	public static final String LOGPREFIX = "STORY";
	
	/**
	 * Below BITMAP_SWITCHOVER, draw clears to light gray and overlays the device bitmap; from
	 * there up to BITMAP_SKIP it overlays the chip bitmap; at or above BITMAP_SKIP it draws no
	 * overlay.
	 */
	public static final float BITMAP_SWITCHOVER = 0.16f;
	public static final float BITMAP_SKIP = 0.90f;
	public static final boolean USE_FRAME_FLIPPER = false;
	public static final boolean COLLISION_WARNINGS = false;
	public static final boolean FIX_DANG_ANIM = true;
	public static final boolean FORGOTTEN_FONT = true;
	
	private static Bitmap mDeviceBitmap, mChipBitmap;
	/**
	 * The rect spans 7 screen widths and 8 screen heights so that, once scaled around the screen
	 * centre, it still covers the view at tiny zooms; at zoom 0.02125 a 1000 px wide screen gives
	 * 7000*0.02125 = 148.75 px.
	 */
	private static Rect mBitRect;

	public FrameFlipper mFlipper;

	public static TutorialTextBlock sTextBlock;
	
	/**
	 * mCurrZoom is the index of the zoom being approached, and draw interpolates from entry
	 * mCurrZoom-1 to it, so it must stay at 1 or more.
	 */
	public int mCurrZoom, mNumZooms;

	
	public WarningStates mWarningState = WarningStates.HIDDEN;
	
    public float mZoom;
    
	public float mSpeed;

    /**
     * sTimeout holds the start of the current state's delay, with 0 meaning not started yet;
     * sZoomTimeout holds the start of the current zoom step, with 0 meaning no step has begun, so
     * mZoom keeps its first table value.
     */
    public static long sTimeout, sZoomTimeout;
    
    public static final int STORY_DELAY = 2000;
    public static final int ZOOM_DELAY = 4000;
    
	/**
	 * Set by draw once the final banner has nearly faded; after that the banner is no longer drawn
	 * and update stops bumping text states.
	 */
	private static boolean FINISHED_STORY = false;
    
    public boolean mDrawEnemies;
    private static List<Enemy> sBots;
    private static int sNumBots;
    
    /**
     * Highest hide count a pop sound has been played for, so the sound plays once for each newly
     * hidden bot rather than every frame.
     */
    public static int sLastHideRange;
    /**
     * Flipped on every checkAchievements call; STORY_LITTLEGUY and STORY_GHOSTBOT copy it into the
     * ghost flag so the last bot blinks frame by frame.
     */
    public static boolean sDrawToggle;
	
    public final float mZoomsFlipper[] = {0.02125f, 0.02125f, 0.02125f, 0.02125f, 0.12f, 0.25f, 0.5f, 1, 1, 1, 1, 1, 1, 1};
    public final float mZoomsNonFlipper[] = {0.02125f, 0.02125f, 0.02125f, 0.12f, 0.7f, 1.4f, 1.4f, 1.4f};
    /**
     * Entries 0 to 2 are equal, so the first two state advances hold the zoom still and the first
     * visible zoom-in is the step to 0.12.
     */
    public float[] mZooms = mZoomsNonFlipper;
    
    /**
     * The timers are static and outlive instances, so they are cleared here and again in initMe.
     */
    public GameStoryAnim() {
    	super();
    	sCellBlockGroup = new CellBlockGroup();
    	sTimeout = 0;
    	sZoomTimeout = 0;
    	sLastHideRange = 0;
		sDrawToggle = false;
    }
    
    @Override
	public void initMe(StageStates stage) {
		initMe();
	}
	
    @Override
	public void initMe() {		
		MicrochipMonstersActivity.sSoundtrack.FadeAndPlayNew(R.raw.ghoststory2);
		sTimeout = 0;
    	sZoomTimeout = 0;
    	sLastHideRange = 0;
		FINISHED_STORY = false;
		sDrawToggle = false;
    	mSpeed = 0.3f;
    	mDrawEnemies = false;

		mDeviceBitmap = BitmapFactory.decodeResource(BotPanel.sContext.getResources(), R.drawable.device2);
		mChipBitmap = BitmapFactory.decodeResource(BotPanel.sContext.getResources(), R.drawable.chip2);
    	
    	mBitRect = new Rect();
    	mBitRect.left = -3*BotPanel.mWidth; 
    	mBitRect.top = -4*BotPanel.mHeight;
    	mBitRect.right = 4*BotPanel.mWidth; 
    	mBitRect.bottom = 4*BotPanel.mHeight;
    	
    	// The first zoom step interpolates from mZooms[0] to mZooms[1].
    	mZoom = mZooms[0]; 
    	mNumZooms = mZooms.length;
    	mCurrZoom = 1;

    	mFlipper = new FrameFlipper(80, 40.0f, 1);
    	
    	TutorialTextBlock.initTextSize(TutorialTextBlock.STANDARD_STRING);
    	TutorialTextBlock.sTextPaint.setTypeface(MicrochipMonstersActivity.sType);
    	TutorialTextBlock.sTextPaintALPHA.setTypeface(MicrochipMonstersActivity.sType);

		// now let's init the enemies etc...
    	sCellBlockGroup.init(sWidth, sHeight, 0.7f, StageStates.STORYSTAGE, CellBlockGroup.NOSPEEDUP);
    	// Moves the whole group down by 0.54 of the panel height.
    	sCellBlockGroup.moveCellBlockGroup(0, (int)(0.54f*BotPanel.mHeight));
    	
    	// The bots are kept in grid list order: STORY_BAD hides them front to back, and the later
    	// states treat the final entry as the bot that survives.
    	sBots = new ArrayList<Enemy>();
    	for (int i=0, s = CellBlockGroup.sEnemies.size(); i < s; ++i) {
    		Enemy e = CellBlockGroup.sEnemies.get(i);
    		if (e.mType == Enemy.TYPE_BOT) sBots.add(e); // the bots that get hidden during the story
    	}
    	sNumBots = sBots.size();

		MicrochipMonstersActivity.sCellBitmap = CellBlockGroup.sBit;

		sbOT = new bOT(sWidth/2, sHeight);
		sPhotonTorpedo = new PhotonTorpedo(sWidth, sHeight, 1.0f);
		
    	sTextBlock = new TutorialTextBlock();
    	sTextBlock.init(TextBlockStates.STORY_HI);

		// The menu hiding is posted to the activity's handler rather than run on this thread.
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sHideMenus);

		TutorialTextBlock.reinitALPHAS();
	}
	
	@Override
	public void update(long gameTime, long lastTime) {
		super.update(gameTime, lastTime);
		
		// Runs the flipper only until it reaches its end frame.
		if (mFlipper.mCurrentFrame < mFlipper.mEndFrame) mFlipper.update(gameTime, lastTime);
		
        sCellBlockGroup.update(gameTime, lastTime, mSpeed);
        sbOT.update(gameTime, lastTime);
        sPhotonTorpedo.update(gameTime, lastTime, sCellBlockGroup);
        
        sTextBlock.update(gameTime, lastTime);

        // Path bending is applied only while the torpedo is on, using this frame's elapsed time.
        if (sPhotonTorpedo.mOn) sCellBlockGroup.checkPathBend(sPhotonTorpedo, (gameTime-lastTime));
    	
        if (sCellBlockGroup.inBlock(sPhotonTorpedo)) {
			if (sCellBlockGroup.checkCollision(sPhotonTorpedo, false)) { // check collisions from laser but do not get rid of it.
				sPhotonTorpedo.mNumBounces++;
				MicrochipMonstersActivity.sSFXPlayer.playBounce(sPhotonTorpedo.mNumBounces);
			}
			else {
				// Reached only when the first pass found no hit; this second pass is the one whose
				// argument allows removal.
				sCellBlockGroup.checkCollision(sPhotonTorpedo, true);
			}
		}

        // The warning animation's update reports when its current state is done, and the state
        // then moves to its successor.
        if (mWarningState.mWarnAnim.update(gameTime)) {
			mWarningState = mWarningState.nextState();
		}
        
		// Because of the short circuit, checkAchievements, together with its timer start, bot
		// hiding and ghost toggling, runs only once the text block reports it has finished.
		if (sTextBlock.mFinished && checkAchievements()) {
			if (!FINISHED_STORY) {
				mFlipper.update(gameTime, lastTime);
				sTextBlock.bumpState();
			}
			// The check runs after the bump, so enemies appear on the frame that enters
			// STORY_VIRUS and remain shown afterwards.
			if (!mDrawEnemies  && sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_VIRUS)) mDrawEnemies = true;
			// Only states before STORY_NANYTES start a zoom step, and the index is clamped; with
			// the 8-entry table it stops at 7.
			if (sTextBlock.mTextBlockState.ordinal() < TextBlockStates.STORY_NANYTES.ordinal()) {
				mCurrZoom++;
				sZoomTimeout = System.currentTimeMillis();
				if (mCurrZoom >= mNumZooms) mCurrZoom = mNumZooms - 1;
			}
		}
		
	}
	
	/**
	 * Returns true once STORY_DELAY (2000 ms) has passed since sTimeout was stamped in the current
	 * state, and resets sTimeout to 0 so the next call stamps a fresh start. Some states also
	 * change the bots each call, and any state not listed returns false.
	 */
	public boolean checkAchievements() {

        sDrawToggle = !sDrawToggle;
        // The first call after a reset records the start of this state's delay.
        if (sTimeout == 0) sTimeout = System.currentTimeMillis();

        if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_HI)) {
			if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
				sTimeout = 0;
				return true;
			}
		}
        else
        	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_WANNA)) {
			if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
				sTimeout = 0;
	        	return true;
			}
		}
        else
            	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_TRIP)) {
    			if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
    				sTimeout = 0;
    	        	return true;
    			}
    		}
        else
            	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_ZOOM)) {
    			if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
    				sTimeout = 0;
    	        	return true;
    			}
    		}
        else
            	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_1000)) {
    			if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
    				sTimeout = 0;
    	        	return true;
    			}
    		}
        else
            	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_NANYTES)) {
    			if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
    				sTimeout = 0;
    	        	return true;
    			}
    		}
        else
            	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_BOTS)) {
    			if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
    				sTimeout = 0;
    	        	return true;
    			}
    		}
    	else if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_HAPPY)) {
        	if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
                sTimeout = 0;
	        	return true;
	        }
    	}
        	else
	    	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_WAIT)) {
	        	if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
	                sTimeout = 0;
		        	return true;
		        }
	    	}
	    	else
	    	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_VIRUS)) {
	        	if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
	                sTimeout = 0;
		        	return true;
		        }
	    	}
	    	else
		    	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_BAD)) {
	    			// Hides bots in order over the STORY_DELAY window. Example: with 10 bots and 1000
	    			// ms elapsed, 10*0.5 = 5, minus one is 4, so bots 0 to 3 are switched off. The
	    			// clamp caps the count at sNumBots-1, so the loop never reaches the last bot,
	    			// which the later states single out.
	    			int hideRange = (int)(sNumBots*(1.0f*(System.currentTimeMillis()-sTimeout)/STORY_DELAY));
	    			--hideRange;
	    			if (hideRange < 0) hideRange = 0;
	    			if (hideRange > sNumBots-1) hideRange = sNumBots-1;
	    			// The pop sound fires only when the count grows past the last value heard.
	    			if (hideRange > sLastHideRange) {
	    				MicrochipMonstersActivity.sSFXPlayer.playBotPopSound();
	    				sLastHideRange = hideRange;
	    			}
			    	// Bots already switched off are set off again on every call, which leaves them
			    	// unchanged.
			    	for (int i=0; i < hideRange; ++i) {
						Enemy e = sBots.get(i);
			        	e.mOn = false;
					}
			    	if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
			    		sTimeout = 0;
				        return true;
			        }
	    			return false;
				}
		    else
	    		if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_ONLYONE)) {
				if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
					sTimeout = 0;
		        	return true;
				}
	    	}
	    else
	    	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_ITTOO)) {
				// Every state from here on indexes the last bot, so at least one bot
				// must exist.
				Enemy e = sBots.get(sNumBots-1);
				// The bot is popped only on the first call of this state.
				if (e.mOn) {
	    			MicrochipMonstersActivity.sSFXPlayer.playBotPopSound();
					e.mOn = false;
				}
		    	if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
		    		sTimeout = 0;
			        return true;
		        }
	    	}
    	    else
    	    	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_ORISIT)) {
				Enemy e = sBots.get(sNumBots-1);
				// The last bot comes back once, marked as a ghost and with its own sound.
				if(e.mOn == false) {
					MicrochipMonstersActivity.sSFXPlayer.playLowHeavenSound();
					e.mAnimInfo.mbOT.mGhosted = true;
					e.mOn = true;
				}
		    	if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
		    		sTimeout = 0;
			        return true;
		        }
	    	}
	        else
		    	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_LITTLEGUY)) {
		    	Enemy e = sBots.get(sNumBots-1);
				// Forces the bot on in case it was still off, and copies the toggle so it blinks.
				e.mAnimInfo.mbOT.mGhosted = sDrawToggle;
				if (e.mOn == false) e.mOn = true;
		    	if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
		    		sTimeout = 0;
			        return true;
		        }
		    }
		        else
		    	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_GHOSTBOT)) {
		    	Enemy e = sBots.get(sNumBots-1);
				e.mAnimInfo.mbOT.mGhosted = sDrawToggle;
		    	if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
		    		sTimeout = 0;
			        return true;
		        }
		    }
		    else
		    	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_FIGHT)) {
		    	Enemy e = sBots.get(sNumBots-1);
				// From here the last bot is drawn solid again.
				e.mAnimInfo.mbOT.mGhosted = false;
		    	if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
		    		sTimeout = 0;
			        return true;
		        }
		    }
		    else
		    	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_END)) {
		    	Enemy e = sBots.get(sNumBots-1);
				e.mAnimInfo.mbOT.mGhosted = false;
		    	if (System.currentTimeMillis()-sTimeout > STORY_DELAY) {
		    		sTimeout = 0;
			        return true;
		        }
		    }
			
    	return false;
	}
	
	public boolean checkAchievementsOLD() {
		if (mFlipper.mCurrentFrame == mFlipper.mEndFrame) return true;
		else {
			if (sTextBlock.mTextBlockState.equals(TextBlockStates.LAUNCH)) {
				if (sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAUNCHED)) {
					if (sPhotonTorpedo.mNumBounces > 0) {
						sPhotonTorpedo.mNumBounces = 0;
						return true;
					}
				}
	    	}
	    	else 
	    		if (sTextBlock.mTextBlockState.equals(TextBlockStates.TRYTOHIT)) {
				if (sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAUNCHED)) {
					if (sPhotonTorpedo.mNumBounces > 0) {
						if (sPhotonTorpedo.mX >= BotPanel.BLOCK_SIZE && sPhotonTorpedo.mX <= 4*BotPanel.BLOCK_SIZE) {
							return true;
						}
					}
				}
	    	}
	    	else 
	    		if (sTextBlock.mTextBlockState.equals(TextBlockStates.DEPLOY)) {
				if (sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAYINGMINES)) {
					if (sPhotonTorpedo.mMines[0].mMineState.equals(MineStates.EXPLODING)) {
						return true;
					}
				}
	    	}	
	    	else 
	    		if (sTextBlock.mTextBlockState.equals(TextBlockStates.KILL)) {
				if (CellBlockGroup.sEnemies.get(8).mEnemyState.equals(EnemyStates.EXPLODING)) {
					return true;
				}
	    	}	
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// Example: stepping from 0.02125 to 0.12 with 2000 of the 4000 ms elapsed gives delta 0.5
		// and mZoom = 0.02125 + 0.09875*0.5 = 0.070625. Once mZoom reaches 1, the else branch pins
		// it there, so entries above 1 are never shown.
		if (mZoom < 1.0f) {
			if (sZoomTimeout != 0) {
				float delta = 1.0f * (System.currentTimeMillis()-sZoomTimeout)/ZOOM_DELAY;
				if (delta > 1.0f) delta = 1.0f;
				mZoom = mZooms[mCurrZoom-1] + ((mZooms[mCurrZoom] - mZooms[mCurrZoom-1])*delta);
			}
		}
		else mZoom = 1.0f;
		if (mZoom < BITMAP_SWITCHOVER) canvas.drawColor(Color.LTGRAY);
		else canvas.drawColor(Color.DKGRAY);
		canvas.save();
		// Scaling is around the screen centre, so the scene zooms in toward the middle.
		canvas.scale(mZoom, mZoom, BotPanel.mWidth/2, BotPanel.mHeight/2);
		sCellBlockGroup.draw(canvas, mDrawEnemies);
		sCellBlockGroup.drawSegments(canvas);
		sCellBlockGroup.drawTorpedoTracker(sPhotonTorpedo);
		if (mZoom < BITMAP_SWITCHOVER) canvas.drawBitmap(mDeviceBitmap, null, mBitRect, null);
		else
			if (mZoom < BITMAP_SKIP) canvas.drawBitmap(mChipBitmap, null, mBitRect, null);
		canvas.restore();
		canvas.save();
    	// The clip confines drawPaint to the banner strip at the top of the screen.
    	canvas.clipRect(0, 0, BotPanel.mWidth, 2.6f*TutorialTextBlock.sTextLineHeight+TutorialTextBlock.sTextOffsetY);
    	
    	if (!FINISHED_STORY) {
	    	if (sTextBlock.mTextBlockState.equals(TextBlockStates.STORY_END)) {
	    		long delay = (System.currentTimeMillis()-sTimeout);
	    		// The banner's alpha fraction falls from 1 toward 0 over STORY_DELAY; after 1500
	    		// ms it is (2000-1500)/2000 = 0.25.
	    		float delta = (STORY_DELAY-delay)*1.0f/STORY_DELAY;
	    		if (delta > 1) delta = 1;
	    		if (delta < 0) delta = 1;
	    		// Below 0.1, which is after 1800 ms, the story is marked finished and the back
	    		// button is shown through the handler.
	    		if (delta < 0.1f) {
	    			FINISHED_STORY = true;
	    			MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowBackButton);
	    		}
	    		TutorialTextBlock.setPercentageALPHAS(delta);
		    	canvas.drawPaint(TutorialTextBlock.sTextBgPaintALPHA);
				canvas.drawLine(0, 0, BotPanel.mWidth, 0, TutorialTextBlock.sTextBgTrimPaintALPHA);
				canvas.drawLine(0, 4.6f*TutorialTextBlock.sTextLineHeight+TutorialTextBlock.sTextOffsetY, BotPanel.mWidth, 4.6f*TutorialTextBlock.sTextLineHeight+TutorialTextBlock.sTextOffsetY, TutorialTextBlock.sTextBgTrimPaintALPHA);
	        	sTextBlock.drawALPHA(canvas);
	    	}
	    	else {
	        	canvas.drawPaint(TutorialTextBlock.sTextBgPaint);
				canvas.drawLine(0, 0, BotPanel.mWidth, 0, TutorialTextBlock.sTextBgTrimPaint);
				canvas.drawLine(0, 4.6f*TutorialTextBlock.sTextLineHeight+TutorialTextBlock.sTextOffsetY, BotPanel.mWidth, 4.6f*TutorialTextBlock.sTextLineHeight+TutorialTextBlock.sTextOffsetY, TutorialTextBlock.sTextBgTrimPaint);
	        	sTextBlock.draw(canvas);
	    	}
    	}
		canvas.restore();
	}

	@Override
	public boolean tapUp(int x, int y) {	
		// Builds the vector from sbOT to the tap point and divides by its length to get a unit
		// direction.
		double ldx = x - sbOT.mX;
		double ldy = y - sbOT.mY;
		double laserlength = Math.sqrt((ldx*ldx) + (ldy*ldy));
		// While mines are being laid, a tap neither advances the torpedo state nor changes its
		// direction, but tapXY is called for every tap.
		if (!sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAYINGMINES)) {
			sPhotonTorpedo.bumpState();
			sPhotonTorpedo.setNormXY(ldx/laserlength, ldy/laserlength);
		}
		sPhotonTorpedo.tapXY(sbOT.mX, sbOT.mY);
		return false;
	}

	@Override
	public boolean left() {
		// left, right and stop set sbOT's direction to -1, 1 and 0 respectively, and each returns
		// false.
		sbOT.mDirection = -1;
		return false;
	}

	@Override
	public boolean right() {
		sbOT.mDirection = 1;
		return false;
	}

	@Override
	public boolean stop() {
		sbOT.mDirection = 0;
		return false;
	}

}
