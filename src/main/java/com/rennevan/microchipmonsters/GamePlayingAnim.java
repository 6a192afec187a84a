/*
 * Runs one played stage. initMe(StageStates) resets the per-stage static state, picks the boss
 * phase and scroll speedup, restores or randomizes the background and song, and then builds the
 * shared cell group, bOT, torpedo and camera; update and draw rely on those objects, so it must
 * run first. Each frame, update moves these objects, resolves torpedo collisions, advances the
 * boss phases, and checks the cleared, unlocked and new-high-score conditions. draw paints
 * everything under the camera shift and fades out the finished message blocks. tapUp, left, right
 * and stop turn input into torpedo launches and bOT movement.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.probe.TorpedoStates;
import com.rennevan.microchipmonsters.stages.StageStates;

/**
 * Class GamePlayingAnim encapsulates animation associated with playing a stage.
 * It takes a StageStates enumerated state to set up the singleton objects
 * sCellBlockGroup, sbOT, sPhotonTorpedo and sCamera.
 * It also keeps track of the warning state and of the stage end
 * message blocks (cleared, unlocked, new high score).
 */
public class GamePlayingAnim extends GameAnim {
	private static final String LOGPREFIX = "GAMEPLAY";
	/**
	 * Only gates the bounce and no-bounce log lines in update.
	 */
	public static final boolean COLLISION_WARNINGS = false;
	/**
	 * When true, update first tries checkCollision with false and falls back to true if there is
	 * no bounce; otherwise it calls checkCollision with true only.
	 */
	public static final boolean TRY_NEW_CHECKCOLLISION = true;
	/**
	 * Speed multiplier passed to sCellBlockGroup.update every frame; initMe resets it to 1.0.
	 */
	public float mSpeed;
	
	/**
	 * Advanced by update whenever the current state's animation reports completion.
	 */
	public WarningStates mWarningState = WarningStates.HIDDEN;
	
	/**
	 * Reset by initMe and incremented once per draw call.
	 */
	private int ticker;
	
	/**
	 * BOSS_PHASE_NULL marks a normal stage. update steps the phase up from A toward D as each
	 * phase is cleared, and holds it at D.
	 */
	public static int BOSS_PHASE = 0;
	public static final int BOSS_PHASE_NULL = 0;
	public static final int BOSS_PHASE_A = 1;
	public static final int BOSS_PHASE_B = 2;
	public static final int BOSS_PHASE_C = 3;
	public static final int BOSS_PHASE_D = 4;
	/**
	 * Stage numbers of the later boss phases, so initMe can recognise a stage that starts directly
	 * in phase B, C or D.
	 */
	private static final int sPhaseBStageNum = StageStates.S60B.getStageNum();
	private static final int sPhaseCStageNum = StageStates.S60C.getStageNum();
	private static final int sPhaseDStageNum = StageStates.S60D.getStageNum();

	/**
	 * Number of the stage being played; update rewrites it to the phase's stage number at each
	 * boss transition.
	 */
	public static int sCurrentStage;
	
	public static boolean sShowedBackButton;
	
	/**
	 * When true, the torpedo is neither updated nor drawn, and tapUp ignores taps; it is set when
	 * the boss reaches phase D.
	 */
	public static boolean sNoTorpedos;
	
	public static TutorialTextBlock sClearedTextBlock;
	public static boolean sClearedStage;
	public static boolean sUnlockedNextStage;
	
	public static TutorialTextBlock sUnlockedTextBlock;
	public static TutorialTextBlock sNewHighScoreTextBlock;
	/**
	 * Read from Prefs in initMe, and compared against ScoreTracker.sScore in update.
	 */
	public static long sPreviousHighScore;
	public static boolean sNewHighScore;
	
	/**
	 * Zero means not yet stamped. update sets the wall-clock time once the block finishes, and
	 * draw waits the matching DELAY after that before fading.
	 */
	public static long sClearedTimeout;
	public static final int CLEAR_DELAY = 2000;
	/**
	 * Clearing needs kills >= sHighestNumEnemies*1, and unlocking needs kills strictly above 0.9
	 * of it. With 40 enemies, 37 kills unlock (36 is not above 36.0) and 40 kills clear.
	 */
	public static final float CLEAR_RATIO = 1;
	/**
	 * Set by draw once a block's fade alpha drops below 0.1; after that the block is no longer
	 * drawn.
	 */
	private static boolean FINISHED_CLEARED = false;
	
	public static long sUnlockedTimeout;
	public static final int UNLOCKED_DELAY = 2000;
	public static final float UNLOCK_RATIO = 0.90f;
	private static boolean FINISHED_UNLOCKED = false;
	
	public static long sNewHighScoreTimeout;
	public static final int NEWHIGHSCORE_DELAY = 2000;
	private static boolean FINISHED_NEWHIGHSCORE = false;
	
	/**
	 * Start times of each fade, stamped by draw on the first frame after the delay has passed.
	 */
	public static long sClearedFadeout;
	public static long sUnlockedFadeout;
	public static long sNewHighScoreFadeout;
	
	
	private static final float[] sWarpZooms = {1.0f, 1.05f, 1.10f, 1.15f, 1.20f, 1.25f, 1.30f, 1.35f, 1.40f, 1.45f, 1.50f};
	
	
	/**
	 * True during a boss phase transition, while a full-screen white wash is drawn with an alpha
	 * driven by sPhaseFlipper's frame.
	 */
	public static boolean sPhasing;
	private static FrameFlipper sPhaseFlipper;
	private static Paint sPhasePaint;
	
	
	
	public static boolean sRogueStage;
	
	/**
	 * Builds the cell group and the phase flash objects once; initMe later reuses the flipper and
	 * reinitializes the group.
	 */
	public GamePlayingAnim() {
		sCellBlockGroup = new CellBlockGroup();
		sShowedBackButton = false;
		sNoTorpedos = false;
		
		sPhasing = false;
		sPhasePaint = new Paint();
		sPhasePaint.setARGB(0, 255, 255, 255);
		
		sPhaseFlipper = new FrameFlipper(30, 30, 1);
		
	}
	
	@Override
	public void initMe(StageStates newstage) {
		mSpeed = 1.0f;
		ticker = 0;
		
		sNoTorpedos = false;
		
		sPhasing = false;
		sPhaseFlipper.resetFlipper();
		
		int stagenum = newstage.getStageNum();
		sCurrentStage = stagenum;
		// Stage 60 starts boss phase A; the phase B to D stage numbers map to their own phases,
		// and any other stage clears BOSS_PHASE.
		if (sCurrentStage == 60) {
			BOSS_PHASE = BOSS_PHASE_A;
		} else {
			if (sCurrentStage == sPhaseBStageNum) {
				BOSS_PHASE = BOSS_PHASE_B;
			} else if (sCurrentStage == sPhaseCStageNum) {
				BOSS_PHASE = BOSS_PHASE_C;
			} else if (sCurrentStage == sPhaseDStageNum) {
				BOSS_PHASE = BOSS_PHASE_D;
			} else {
				BOSS_PHASE = BOSS_PHASE_NULL;
			}
		}
		
		// Only read when restoring, to restart the saved song.
		int songnum = 0;
		if (Prefs.sRestoringGame) {
			// song number is packed in the high 16 bits, background in the low 16 bits
			int bgnum = Prefs.sRestoredSongNumPlusBgNum & 0xFFFF;
			// With a packed value of 0x00030005, the mask and shift give song 3, and the mask at
			// the line above gives background 5.
			songnum = 
					(Prefs.sRestoredSongNumPlusBgNum & 0xFFFF0000) >> 16;
			
			Log.v(LOGPREFIX, "restoring song " + songnum + " and bg " + bgnum);
			
			sBg.newRestoredBackGround(bgnum);
			ScoreTracker.sScore = Prefs.sRestoredScore;
			
			MicrochipMonstersActivity.sScoreTracker.showScore();			
		} else {
			sBg.newRandomBackGround();
		}
		
		TutorialTextBlock.initTextSize(TutorialTextBlock.STANDARD_BIGGER_STRING);
		TutorialTextBlock.sTextPaint.setTypeface(MicrochipMonstersActivity.sType);
		TutorialTextBlock.sTextPaintALPHA.setTypeface(MicrochipMonstersActivity.sType);
				
		sClearedStage = false;
		sUnlockedNextStage = false;
		sNewHighScore = false;
		
		sClearedTimeout = 0;
		sUnlockedTimeout = 0;
		sNewHighScoreTimeout = 0;
		
		sClearedFadeout = 0;
		sUnlockedFadeout = 0;
		sNewHighScoreFadeout = 0;
		
		sShowedBackButton = false;
		
		// Rogue stages skip Prefs.tried, stage clearing and unlocking, and use the rogue
		// high-score message.
		if (newstage.equals(StageStates.ROGUESTAGE)) {
			sRogueStage = true;
		} else {
			sRogueStage = false;
		}
		
		FINISHED_CLEARED = false;
		FINISHED_UNLOCKED = false;
		FINISHED_NEWHIGHSCORE = false;
		
		if (!sRogueStage) {
			Prefs.tried(stagenum);
		}
		// Read for the rogue stage as well, under its stage number.
		sPreviousHighScore = Prefs.readStageScore(stagenum);
		Log.v(LOGPREFIX, "Previous high score for stage " + stagenum + " was " + sPreviousHighScore);
		
		if (Prefs.sRestoringGame) {
			MicrochipMonstersActivity.sSoundtrack.StartRestoredSongNum(
					songnum, Prefs.sRestoredSongPatternNum);
		} else {
			MicrochipMonstersActivity.sSoundtrack.FadeAndPlayRandom();	
		}
		
		
		// Order matters here. Any stage up to 20, and the rogue stage whatever its number, gets
		// MEDSPEEDUP before the boss test runs. The boss stages get BOSS_SPEEDUP and all other
		// stages get HISPEEDUP.
		int speedup;
		// Stage 7 gets LOWSPEEDUP and stage 15 gets MEDSPEEDUP; stage 35, which is neither rogue
		// nor boss, falls through to HISPEEDUP.
		if (stagenum <= 3) {
			speedup = CellBlockGroup.NOSPEEDUP;
		} else if (stagenum <= 10) {
			speedup = CellBlockGroup.LOWSPEEDUP;
		} else if (stagenum <= 20 || sRogueStage) {
			speedup = CellBlockGroup.MEDSPEEDUP;
		} else if (stagenum == 60 || BOSS_PHASE != BOSS_PHASE_NULL) {
			speedup = CellBlockGroup.BOSS_SPEEDUP;
		} else {
			speedup = CellBlockGroup.HISPEEDUP;
		}
		
		// Must precede the next line, which publishes the bitmap that init leaves in
		// CellBlockGroup.sBit.
		sCellBlockGroup.init(sWidth, sHeight, 1.0f, newstage, speedup);
		MicrochipMonstersActivity.sCellBitmap = CellBlockGroup.sBit;
		sbOT = new bOT(sWidth/2, sHeight);
		sPhotonTorpedo = new PhotonTorpedo(sWidth, sHeight, 1.0f);
		sCamera = new Camera();
		
		// UI changes are posted to the activity's handler rather than made directly from this
		// call.
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sHideMenus);
		
		// Fresh blocks every stage; each one is initialized only when its condition triggers in
		// update.
		sUnlockedTextBlock = new TutorialTextBlock();
		sClearedTextBlock = new TutorialTextBlock();
		sNewHighScoreTextBlock = new TutorialTextBlock();
		
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowMoveButtons);
		if (!MicrochipMonstersActivity.DIABFULL 
				&& sRogueStage && Prefs.NAG_ROGUE) {
			MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowNagRogueDialog);
		}
		// Restores text alphas that an earlier fade may have lowered through setPercentageALPHAS.
		TutorialTextBlock.reinitALPHAS();
		
		if (!MicrochipMonstersActivity.DIABFULL 
				&& Prefs.DO_ANALYTICS && Prefs.tracker != null) {
			if (sRogueStage) {
				Prefs.tracker.trackPageView("/RogueStage");
			} else {
				Prefs.tracker.trackPageView("/Stage" + Integer.toString(stagenum));
			}
			Prefs.tracker.dispatch();
		}
	}
	
	@Override
	public void initMe() {
		sNoTorpedos = false;
		
		sCellBlockGroup.init(sWidth, sHeight, 1.0f, StageStates.SEVEN, CellBlockGroup.NOSPEEDUP);
		
		MicrochipMonstersActivity.sCellBitmap = CellBlockGroup.sBit;
		sbOT = new bOT(sWidth/2, sHeight);
		sPhotonTorpedo = new PhotonTorpedo(sWidth, sHeight, 1.0f);
		sCamera = new Camera();
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sHideMenus);
		sShowedBackButton = true;
	}

	@Override
	public void update(long gametime, long lasttime) {
		super.update(gametime, lasttime);
		
		// Posted once, when the group has scrolled below the panel height or no enemies remain
		// visible. Next is offered only if this run unlocked a stage below HIGHEST_STAGE.
		if ((sCellBlockGroup.mY > BotPanel.mHeight || CellBlockGroup.sNoVisibleEnemies) 
				&& !sShowedBackButton) {
			if (sUnlockedNextStage && ((sCurrentStage+1) < MicrochipMonstersActivity.HIGHEST_STAGE)) {
				MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowBackNextButtons);			
			} else {
				MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowBackButton);
			}
			sShowedBackButton = true;
		}
		sCellBlockGroup.update(gametime, lasttime, mSpeed);

		sbOT.update(gametime, lasttime);

		// bOT is ghosted while a cell lies at its head point, and tapUp then refuses a fresh
		// launch.
		if (sCellBlockGroup.checkCellCollisionCoords(sbOT.mX, sbOT.mY - sbOT.mHeadDistance)) {
			sbOT.mGhosted = true;
		} else {
			sbOT.mGhosted = false;
		}

		if (!sNoTorpedos) {
			sPhotonTorpedo.update(gametime, lasttime, sCellBlockGroup, sCellBlockGroup.mWarping);
		}
		
		// While a warper is releasing, the torpedo is pinned to the warper's position, which is
		// relative to the group, plus the group offset. If the torpedo is no longer launched or
		// laying mines, the warper collapses and is dropped.
		if (sCellBlockGroup.mReleasingWarper != null) {
			sPhotonTorpedo.forceSetXY(
					sCellBlockGroup.mReleasingWarper.mX + sCellBlockGroup.mX,
					sCellBlockGroup.mReleasingWarper.mY + sCellBlockGroup.mY
					);
			if (!sPhotonTorpedo.launchedOrLayingMines()) {
				sCellBlockGroup.mReleasingWarper.collapseMe();
				sCellBlockGroup.mReleasingWarper = null;
			}
		}
		
		sCamera.update(gametime, lasttime, sPhotonTorpedo);

		// Time elapsed since the previous frame, passed to checkPathBend.
		long timenow = gametime - lasttime;

		// Path bending and runner fear are both skipped while the group is warping.
		if (sPhotonTorpedo.launchedOrLayingMines() && !sCellBlockGroup.mWarping) {
			sCellBlockGroup.checkPathBend(sPhotonTorpedo, timenow);
		}

		if (sPhotonTorpedo.mOn && !sCellBlockGroup.mWarping) {
			sCellBlockGroup.checkRunnerFear(sPhotonTorpedo);
		}
		
		if (sCellBlockGroup.inBlock(sPhotonTorpedo)) {
			// A hit on the first check counts as a bounce, and the bounce sound is chosen by the
			// running bounce count; a miss repeats the check with true.
			if (TRY_NEW_CHECKCOLLISION) {
				if (sCellBlockGroup.checkCollision(sPhotonTorpedo, false)) {
					sPhotonTorpedo.mNumBounces++;
					if (COLLISION_WARNINGS) {
						Log.v(LOGPREFIX, "bounced");
					}
					MicrochipMonstersActivity.sSFXPlayer.playBounce(
							sPhotonTorpedo.mNumBounces);
				} else {
					if (COLLISION_WARNINGS) {
						Log.v(LOGPREFIX, "no bounce");
					}
					sCellBlockGroup.checkCollision(sPhotonTorpedo, true);
				}
			} else {
				sCellBlockGroup.checkCollision(sPhotonTorpedo, true);
			}
		}

		/////////// Boss Phase Transitions
		if (sPhasing) {
			// When the flipper reaches its end frame, it is reset and the wash is made transparent
			// so the next transition starts clean.
			sPhaseFlipper.update(gametime, lasttime);
			if (sPhaseFlipper.mCurrentFrame >= sPhaseFlipper.mEndFrame) {
				sPhaseFlipper.resetFlipper();
				sPhasePaint.setColor(Color.argb(0, 255, 255, 255));
				sPhasing = false;
			}
		}
		
		if (mWarningState.mWarnAnim.update(gametime)) {
			mWarningState = mWarningState.nextState();
		}
		if (BOSS_PHASE != BOSS_PHASE_NULL) {
			// Once kills reach the clear threshold, the next phase is built. Incrementing past D
			// snaps back to D without rebuilding the group.
			if (CellBlockGroup.sNumKills >= CellBlockGroup.sHighestNumEnemies*CLEAR_RATIO) {
				BOSS_PHASE++;
				if (BOSS_PHASE > BOSS_PHASE_D) {
					BOSS_PHASE = BOSS_PHASE_D;
				} else {
					sPhasing = true;
					MicrochipMonstersActivity.sSFX2ChannelPlayer.playQueenPopSound();
					StageStates stagestate;
					if (BOSS_PHASE == BOSS_PHASE_B) {
						stagestate = StageStates.S60B;
					} else if (BOSS_PHASE == BOSS_PHASE_C) {
						stagestate = StageStates.S60C;
					} else if (BOSS_PHASE == BOSS_PHASE_D) {
						// Phase D counts stage 60 as cleared. The torpedo is made dormant and
						// disabled, the camera moves to the group's Y, and the torpedo is parked
						// mid-width at bOT's height.
						sClearedStage = true;
						sClearedTextBlock.init(TextBlockStates.CLEARSTAGE);
						if (!Prefs.isStageCleared(60)) {
							Prefs.clearStage(60);
						}
						stagestate = StageStates.S60D;
						if (!sNoTorpedos) {
							if (!sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.DORMANT)) {
								sPhotonTorpedo.mTorpedoState = TorpedoStates.DORMANT;
							}
							sNoTorpedos = true;
							sCamera.setY(sCellBlockGroup.mY);
							sPhotonTorpedo.forceSetXY(BotPanel.mWidth/2, sbOT.mY);
							sCamera.update(gametime, lasttime, sPhotonTorpedo);
						}
					} else {
						stagestate = StageStates.S60;	
					}
					// The old group's position carries over to the new phase, with Y clamped so it
					// is not above a per-phase limit; for phase B, a Y of -40 blocks becomes -33
					// blocks, while -10 blocks stays.
					int savex = sCellBlockGroup.mX;
					int savey = sCellBlockGroup.mY;
					
					if (BOSS_PHASE >= BOSS_PHASE_B) {
						sPhotonTorpedo.mTorpedoState = TorpedoStates.DORMANT;
						sPhotonTorpedo.forceSetXY(BotPanel.mWidth/2, sbOT.mY);
					}
					if (BOSS_PHASE == BOSS_PHASE_B) {
						if (savey < -33*BotPanel.BLOCK_SIZE) {
							savey = -33*BotPanel.BLOCK_SIZE;
						}
					} else if (BOSS_PHASE == BOSS_PHASE_C) {
						if (savey < -20*BotPanel.BLOCK_SIZE) {
							savey = -20*BotPanel.BLOCK_SIZE;
						}
					} else if (BOSS_PHASE == BOSS_PHASE_D) {
						if (savey < -9*BotPanel.BLOCK_SIZE) {
							savey = -9*BotPanel.BLOCK_SIZE;
						}
					}
					// The new phase uses scale 0.65 and the boss speedup; the saved position is
					// applied after init, to the newly built group.
					sCellBlockGroup.init(sWidth, sHeight, 0.65f, 
							stagestate, CellBlockGroup.BOSS_SPEEDUP);
					sCurrentStage = stagestate.getStageNum();
					sCellBlockGroup.setCellBlockGroupXY(savex, savey);
				}
			}
		} else {
			if ((!sClearedStage) &&
					(CellBlockGroup.sNumKills >= CellBlockGroup.sHighestNumEnemies*CLEAR_RATIO)) {
				sClearedStage = true;
				sClearedTextBlock.init(TextBlockStates.CLEARSTAGE);
				if (!sRogueStage && !Prefs.isStageCleared(sCurrentStage)) {
					Prefs.clearStage(sCurrentStage);
				}
			}

			// Runs only once per stage and only if the next stage is not yet open. The flag is set
			// even past the last stage, which stops the check; if the next stage was already open,
			// the flag stays false, so the buttons posted at the top of update offer only Back.
			if ((!sRogueStage) && 
					(!sUnlockedNextStage) && 
					(CellBlockGroup.sNumKills > CellBlockGroup.sHighestNumEnemies*UNLOCK_RATIO) &&
							(!Prefs.isStageOpen(sCurrentStage+1))) {
				if ((sCurrentStage+1) < MicrochipMonstersActivity.HIGHEST_STAGE) {
					Log.v(LOGPREFIX, "Unlocked stage " + (sCurrentStage+1) + "!");
					sUnlockedTextBlock.init(TextBlockStates.STAGEUNLOCKED, 1, true, sCurrentStage + 1);
					Prefs.openStage(sCurrentStage + 1);
				}
				sUnlockedNextStage = true;
			}
		
			// Triggers on the first frame the score passes the stored best; the rogue stage uses
			// its own message without a stage number.
			if ((!sNewHighScore) && (ScoreTracker.sScore > sPreviousHighScore)) {
				Log.v(LOGPREFIX, "---- New High Score! ---");
				Log.v(LOGPREFIX, "new=" + ScoreTracker.sScore + " previous=" + sPreviousHighScore);
				sNewHighScore = true;
				if (sRogueStage) {
					sNewHighScoreTextBlock.init(TextBlockStates.NEWHIGHSCOREROGUE, 2);
				} else {
					sNewHighScoreTextBlock.init(TextBlockStates.NEWHIGHSCORE, 2, true, sCurrentStage);
				}
			}
		}
		
		////////////////////////////////////// stage end message blocks
		if (sClearedStage) {
			sClearedTextBlock.update(gametime, lasttime);
			
			if (sClearedTextBlock.mFinished && sClearedTimeout == 0) {
				sClearedTimeout = System.currentTimeMillis();
			}
		}

		if (sUnlockedNextStage) {
			sUnlockedTextBlock.update(gametime, lasttime);

			if (sUnlockedTextBlock.mFinished && sUnlockedTimeout == 0) {
				sUnlockedTimeout = System.currentTimeMillis();
			}
		}

		if (sNewHighScore) {
			sNewHighScoreTextBlock.update(gametime, lasttime);
			if (sNewHighScoreTextBlock.mFinished && sNewHighScoreTimeout == 0) {
				sNewHighScoreTimeout = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		
		// end warping once the camera has caught up and the warp has lasted over a second
		if (sCamera.mAbsLag < BotPanel.mHeight/8)  {
			if ((System.currentTimeMillis() - sCellBlockGroup.mWarpStartTime) > CellBlockGroup.RELEASE_PAUSE) {
				sCellBlockGroup.mCaughtUp = true;
				sCellBlockGroup.mWarping = false;
				sCellBlockGroup.mReleasingWarper = null;
			} else {
				// The camera has caught up, but the release pause has not elapsed, so the warp
				// continues.
				sCellBlockGroup.mCaughtUp = false;
			}
		} else {
			sCellBlockGroup.mCaughtUp = false;
		}
		ticker++;
		// Both branches leave exactly one save and translate by the camera shift, matched by the
		// restore below, so the torpedo and bOT are drawn shifted. The predrawn path draws the
		// group before translating and passes the shift instead.
		if (!Prefs.PREDRAWN_BLOCKS) {
			c.save();
			c.translate(0, sCamera.mShift);

			sCellBlockGroup.drawFASTER(c, true, sCamera.mShift);		
		} else {
			sCellBlockGroup.drawWithPredrawnBlocks(c, true, sCamera.mShift);
			
			c.save();
			
			c.translate(0, sCamera.mShift);
		}
				
		if (!sNoTorpedos) {
			sPhotonTorpedo.draw(c);
		}
		sbOT.draw(c);
		c.restore();

		if (sClearedStage && !FINISHED_CLEARED) {
			if (sClearedTextBlock.mFinished 
					&& ((System.currentTimeMillis() - sClearedTimeout) > CLEAR_DELAY)) {
				if (sClearedFadeout == 0) {
					sClearedFadeout = System.currentTimeMillis();
				}
				// Alpha is (2000 - 3*elapsed)/2000: 1 at 0 ms, 0.55 at 300 ms and 0.1 at 600 ms,
				// so the fade ends just after 600 ms.
				float alpha = 
					((CLEAR_DELAY - 3*(System.currentTimeMillis() - sClearedFadeout))
						* 1f/CLEAR_DELAY);
				if (alpha > 1) {
					alpha = 1;
				}
				if (alpha < 0) {
					alpha = 0;
				}
				if (alpha < 0.1f) {
					FINISHED_CLEARED = true;
				}
				TutorialTextBlock.setPercentageALPHAS(alpha);
				sClearedTextBlock.drawALPHA(c);
				// Posted on every fading frame: only Back after the last stage, unless it is the
				// rogue stage; otherwise Back and Next.
				if ((sCurrentStage+1) >= 
					MicrochipMonstersActivity.HIGHEST_STAGE
					&& !sRogueStage) {
					MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowBackButton);
				} else {
					MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowBackNextButtons);			
				}
			} else {
				sClearedTextBlock.draw(c);
			}
		}

		if (sUnlockedNextStage && !FINISHED_UNLOCKED) {
			// Same delay and three-times-speed fade as the cleared block.
			if (sUnlockedTextBlock.mFinished 
					&& ((System.currentTimeMillis() - sUnlockedTimeout) > UNLOCKED_DELAY)) {
				if (sUnlockedFadeout == 0) {
					sUnlockedFadeout = System.currentTimeMillis();
				}
				float alpha = 
					((UNLOCKED_DELAY - 3*(System.currentTimeMillis() - sUnlockedFadeout))
						* 1f/UNLOCKED_DELAY);
				if (alpha > 1) {
					alpha = 1;
				}
				if (alpha < 0) {
					alpha = 0;
				}
				if (alpha < 0.1f) {
					FINISHED_UNLOCKED = true;
				}
				TutorialTextBlock.setPercentageALPHAS(alpha);
				sUnlockedTextBlock.drawALPHA(c);
			} else {
				sUnlockedTextBlock.draw(c);
			}
		}

		if (sNewHighScore && !FINISHED_NEWHIGHSCORE) {
			// Same delay and fade as the cleared block, using NEWHIGHSCORE_DELAY.
			if (sNewHighScoreTextBlock.mFinished 
					&& ((System.currentTimeMillis() - sNewHighScoreTimeout) 
							> NEWHIGHSCORE_DELAY)) {
				if (sNewHighScoreFadeout == 0) {
					sNewHighScoreFadeout = System.currentTimeMillis();
				}
				float alpha = 
					((NEWHIGHSCORE_DELAY
							- 3*(System.currentTimeMillis() - sNewHighScoreFadeout))
						* 1f/NEWHIGHSCORE_DELAY);
				if (alpha > 1) {
					alpha = 1;
				}
				if (alpha < 0) {
					alpha = 0;
				}
				if (alpha < 0.1f) {
					FINISHED_NEWHIGHSCORE = true;
				}
				TutorialTextBlock.setPercentageALPHAS(alpha);
				sNewHighScoreTextBlock.drawALPHA(c);
			} else {
				sNewHighScoreTextBlock.draw(c);
			}
		}

		if (sPhasing) {
			// Alpha rises linearly with the flipper frame; half way to mEndFrame gives 127.
			sPhasePaint.setARGB((int) (sPhaseFlipper.mCurrentFrame*255f/sPhaseFlipper.mEndFrame), 255, 255, 255);
			c.drawPaint(sPhasePaint);
		}

	}

	
	@Override
	public boolean tapUp(int x, int y) {
		// The tap direction is the vector from bOT to the tap, normalized by its length. While the
		// torpedo is laying mines or waiting, no new direction is set and only tapXY runs. A
		// ghosted bOT with an unlaunched torpedo plays the failure sound and returns before tapXY.
		if (!sNoTorpedos) {
			double ldx = x - sbOT.mX;
			double ldy = y - sbOT.mY;
			double laserlength = Math.sqrt(ldx*ldx + ldy*ldy);
			if (sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAYINGMINES)
					|| sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.WAITING)) {
				//don't set normXY
			} else {
				if (!sbOT.mGhosted 
						|| sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAUNCHED)
						|| sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAYINGMINES)
				) {
					
					sPhotonTorpedo.bumpState();
					sPhotonTorpedo.setNormXY(ldx/laserlength, ldy/laserlength);
				} else {
					if (!sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAYINGMINES)) {
						MicrochipMonstersActivity.sSFXPlayer.playFailedLaunchSound();
					}
					return false;
				}
			}
			sPhotonTorpedo.tapXY(sbOT.mX, sbOT.mY);
		}
		return false;
	}
	
	@Override
	public boolean left() {
		// left, right and stop set bOT's direction to -1, 1 and 0, and none of them consume the
		// event.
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
