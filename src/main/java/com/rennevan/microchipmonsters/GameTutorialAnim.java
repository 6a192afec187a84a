/*
 * Runs the interactive tutorial as a chain of lessons, one per TutorialTextBlock state. Each
 * update advances the cell blocks, the bot, the torpedo and the text. Once a lesson's text has
 * finished, checkAchievements is polled until that lesson's goal is met. AFTER_DELAY ms later the
 * text state is bumped, doInit clears the latched flags, and the stage advances. Progress is kept
 * in static flags shared by these methods, and initMe must run before update or draw because it
 * builds the bot, torpedo, text block and hint sprites. tapUp, left, right and stop feed player
 * input into the same state.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.rennevan.microchipmonsters.enemies.EnemyStates;
import com.rennevan.microchipmonsters.probe.MineStates;
import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.probe.TorpedoStates;
import com.rennevan.microchipmonsters.stages.StageStates;

public class GameTutorialAnim extends GameAnim {
	/**
	 * While FORGOTTEN_FONT is true, initMe applies the activity's typeface to both tutorial text
	 * paints.
	 */
	public static final boolean FORGOTTEN_FONT = true;
	public static final boolean COLLISION_WARNINGS = false;

	/**
	 * AFTER_DELAY is the wait in ms between passing a lesson and showing the next one. INTER_DELAY
	 * is how long, counted from sTimeout, the read-only lessons stay on screen.
	 */
	public static final int AFTER_DELAY = 1000;
	public static final int INTER_DELAY = 3000;

	public WarningStates mWarningState;
	public StageStates mStageState;
	public float mSpeed;
	/**
	 * These static progress flags are shared by update, checkAchievements and doInit. The
	 * constructor and initMe both reset them.
	 */
	public static boolean sMoved , sGhosted;
	public static long sAfterTimeout , sTimeout;
	public static boolean sPassedTest , sNoTorpedos;
	public static boolean sShowedBackButton;
	
	/**
	 * Both sprites are decoded in initMe, and they are updated and drawn only while sShowFinger or
	 * sShowNumbers is set.
	 */
	private static AnimatedSprite sFingerSprite , sNumberSprite;
	public static boolean sShowFinger , sShowNumbers , sShowedSprites;
	
	public static TutorialTextBlock sTextBlock;
	
	/**
	 * Only a fresh cell block group is built here, so initMe is still needed before update or
	 * draw.
	 */
	public GameTutorialAnim() {
		super();
		mWarningState = WarningStates.HIDDEN;
		mStageState = StageStates.TUTORIALSTAGE11;
		sCellBlockGroup = new CellBlockGroup();
		sNoTorpedos = false;
		sPassedTest = false;
		sMoved = false;
		sGhosted = false;
		sTimeout = 0;
		sAfterTimeout = 0;
		sShowedBackButton = false;
		sShowFinger = false;
		sShowNumbers = false;
		sShowedSprites = false;
	}
	
	public void initMe(StageStates newstage) {
		initMe();
	}
	
	public void initMe() {
		sNoTorpedos = false;
		sPassedTest = false;
		sMoved = false;
		sGhosted = false;
		sTimeout = 0;
		sAfterTimeout = 0;
		sShowedBackButton = false;
		sShowFinger = false;
		sShowNumbers = false;
		sShowedSprites = false;
		mSpeed = 1.0f;
		TutorialTextBlock.initTextSize(TutorialTextBlock.STANDARD_STRING);
		if (FORGOTTEN_FONT) {
			TutorialTextBlock.sTextPaint.setTypeface(MicrochipMonstersActivity.sType);
			TutorialTextBlock.sTextPaintALPHA.setTypeface(MicrochipMonstersActivity.sType);			
		}
		mStageState = StageStates.TUTORIALSTAGE11;
		// Builds the first tutorial stage at 0.75 scale without speed-up, then shifts it down by
		// an eighth of the panel height.
		sCellBlockGroup.init(sWidth, sHeight, 0.75f, mStageState, CellBlockGroup.NOSPEEDUP);
		sCellBlockGroup.moveCellBlockGroup(0, (BotPanel.mHeight * 1) / 8);
		MicrochipMonstersActivity.sCellBitmap = CellBlockGroup.sBit;
		sbOT = new bOT(sWidth / 2, sHeight);
		sPhotonTorpedo = new PhotonTorpedo(sWidth, sHeight, 1.0f);
		sTextBlock = new TutorialTextBlock();
		sTextBlock.init(TextBlockStates.LAUNCH);
		// These UI changes are posted through the activity's handler, so they run on that
		// handler's thread.
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sHideMenus);
		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowMoveButtons);
		TutorialTextBlock.reinitALPHAS();
		
		// The resources are decoded again on every initMe, so a restart gets new sprite objects.
		Bitmap fingerbit =
			BitmapFactory.decodeResource(BotPanel.sContext.getResources(), R.drawable.tap_sprite2);
		sFingerSprite = new AnimatedSprite();
		sFingerSprite.Initialize(fingerbit,
				BotPanel.mWidth/3, BotPanel.mWidth/2, 0, 2, 1.5f);
		Bitmap numberbit =
				BitmapFactory.decodeResource(BotPanel.sContext.getResources(), R.drawable.one_two_three);
			sNumberSprite = new AnimatedSprite();
			sNumberSprite.Initialize(numberbit,
					2 * BotPanel.BLOCK_SIZE, 2 * BotPanel.BLOCK_SIZE , 0, 6, 1.5f);
	}
	
	public void update(long gametime, long lasttime) {
		super.update(gametime, lasttime);
		// This is posted on every frame while the cell group lies below the panel bottom, not just
		// once.
		if (sCellBlockGroup.mY > BotPanel.mHeight) {
			MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowBackButton);			
		}
		sCellBlockGroup.update(gametime, lasttime, mSpeed);
		sbOT.update(gametime, lasttime);
		// The bot is ghosted while the point mHeadDistance above it lies inside a cell. tapUp uses
		// this flag to refuse a launch.
		if (sCellBlockGroup.checkCellCollisionCoords(sbOT.mX, sbOT.mY - sbOT.mHeadDistance)) {
			sbOT.mGhosted = true;
		} else {
			sbOT.mGhosted = false;
		}
		if (!sNoTorpedos) {
			sPhotonTorpedo.update(gametime, lasttime, sCellBlockGroup);
		}
		sTextBlock.update(gametime, lasttime);
		if (sPhotonTorpedo.mOn) {
			// update the checkpathbend
			sCellBlockGroup.checkPathBend(sPhotonTorpedo, gametime - lasttime);
		}

		// The first checkCollision call passes false. If it reports a hit, the bounce count rises
		// and the bounce sound gets the new count; otherwise the call is repeated with true.
		if (sCellBlockGroup.inBlock(sPhotonTorpedo)) {
			if (sCellBlockGroup.checkCollision(sPhotonTorpedo, false)) {
				sPhotonTorpedo.mNumBounces++;
				MicrochipMonstersActivity.sSFXPlayer.playBounce(sPhotonTorpedo.mNumBounces);
			} else {
				sCellBlockGroup.checkCollision(sPhotonTorpedo, true);
			}
		}

		if (mWarningState.mWarnAnim.update(gametime)) {
			mWarningState = mWarningState.nextState();
		}		

		
		// Lesson progression runs here. Goals are tested only after the text has finished, and the
		// pass time is stamped once. After AFTER_DELAY ms the lesson advances, or, at TUTORIALEND,
		// the torpedo is disabled and the back button shown once.
		if (sTextBlock.mFinished) {
			if (!sPassedTest) {
				sPassedTest = checkAchievements();
				if (sPassedTest) {
					sAfterTimeout = System.currentTimeMillis();
				}
			} else {
				if ((System.currentTimeMillis() - sAfterTimeout) > AFTER_DELAY) {
					// This ordinal comparison relies on TUTORIALEND being declared after every
					// lesson state in TextBlockStates.
					if (sTextBlock.mTextBlockState.ordinal() < TextBlockStates.TUTORIALEND.ordinal()) {
						sPassedTest = false;
						sTextBlock.bumpState();
						sAfterTimeout = 0;
						if ((sTextBlock.mTextBlockState.ordinal() >= TextBlockStates.TUTORIALEND.ordinal())
								&& (!sNoTorpedos)) {
							if (!sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.DORMANT)) {
								sPhotonTorpedo.mTorpedoState = TorpedoStates.DORMANT;
							}
							sNoTorpedos = true;							
						}
						// doInit runs after bumpState, so it clears the flags of the lesson just
						// entered.
						doInit();
						mStageState = mStageState.nextState();
						// The new stage keeps the old group position, except TUTORIALSTAGEEND,
						// which is moved by half the panel height instead.
						int savex = sCellBlockGroup.mX;
						int savey = sCellBlockGroup.mY;
						sCellBlockGroup.init(sWidth, sHeight, 0.65f, mStageState, CellBlockGroup.NOSPEEDUP);
						if (mStageState.equals(StageStates.TUTORIALSTAGEEND)) {							
							sCellBlockGroup.moveCellBlockGroup(0, BotPanel.mHeight/2);
						} else {
							sCellBlockGroup.setCellBlockGroupXY(savex, savey);
						}
					} else {
						if (!sNoTorpedos) {
							if (!sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.DORMANT)) {
								sPhotonTorpedo.mTorpedoState = TorpedoStates.DORMANT;
							}
							sNoTorpedos = true;							
						}
						if (!sShowedBackButton) {
							sShowedBackButton = true;
							MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sShowBackButton);							
						}
					}
				}
			}
		}
		
		if (sShowFinger) {
			sFingerSprite.Update(gametime);
		}
		if (sShowNumbers) {
			sNumberSprite.Update(gametime);			
		}		
		
	}
	
	/**
	 * Returns true once the current lesson's goal is met. Along the way it latches sMoved and
	 * sGhosted, starts sTimeout, and shows the lesson's hint sprites once, guarded by
	 * sShowedSprites. For example, with BLOCK_SIZE 40 the TRYTOHIT goal needs a launched torpedo
	 * that has bounced at least once and has mX between 280 and 320.
	 */
	public boolean checkAchievements() {
		if ((!sMoved) && (sbOT.mDirection != 0)) {
			sMoved = true;
		}
		// The clock starts on the first poll. Timed lessons pass after INTER_DELAY ms and set it
		// back to 0, so the next lesson starts a new clock.
		if (sTimeout == 0) {
			sTimeout = System.currentTimeMillis();
		}
		if (sbOT.mGhosted) {
			sGhosted = true;
		}
		if (sTextBlock.mTextBlockState.equals(TextBlockStates.LAUNCH)) {
			if ((sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAUNCHED))
					&& (sPhotonTorpedo.mNumBounces > 0)) {				
				// The bounce count is cleared here so the following lesson must earn a fresh
				// bounce.
				sPhotonTorpedo.mNumBounces = 0;
				sShowedSprites = false;				
				return true;
			} else if (!sShowedSprites) {
				sShowedSprites = true;
				sShowFinger = true;
				sFingerSprite.setPosition(BotPanel.mWidth/2,
						sCellBlockGroup.mY + CellBlockGroup.CELLS_DOWN * BotPanel.BLOCK_SIZE);
				sFingerSprite.showNTimes(1);
			}
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.TRYTOHIT)) {
			if ((sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAUNCHED))
					&& (sPhotonTorpedo.mNumBounces > 0)
					&& (sPhotonTorpedo.mX >= 7 * BotPanel.BLOCK_SIZE)
					&& (sPhotonTorpedo.mX <= 8 * BotPanel.BLOCK_SIZE)) {				
				sShowedSprites = false;
				return true;
			} else if (!sShowedSprites) {
				sShowFinger = true;
				sShowedSprites = true;
				sFingerSprite.setPosition(6 * BotPanel.BLOCK_SIZE,
						sCellBlockGroup.mY + CellBlockGroup.CELLS_DOWN * BotPanel.BLOCK_SIZE);
				sFingerSprite.showNTimes(1);
			}
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.MOVELEFT)) {
			// Any non-zero direction latches sMoved, so either direction passes MOVELEFT or
			// MOVERIGHT. doInit clears the flag on entry.
			if (sMoved) {
				return true;
			}
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.MOVERIGHT)) {
			if (sMoved) {
				sShowedSprites = false;			
				return true;
			}
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.DEPLOY)) {
			if ((sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAYINGMINES))
					&& (sPhotonTorpedo.mMines[0].mMineState.equals(MineStates.EXPLODING))
					) {				
				sShowedSprites = false;			
				return true;
			} else if (!sShowedSprites) {
				sShowNumbers = false;
				sShowFinger = true;
				sShowedSprites = true;
				sFingerSprite.setPosition(5 * BotPanel.BLOCK_SIZE,
						sCellBlockGroup.mY + CellBlockGroup.CELLS_DOWN * BotPanel.BLOCK_SIZE);
				sFingerSprite.showNTimes(1);
			} else if ((!sFingerSprite.mShowing) && (!sShowNumbers)) {
				sShowFinger = true;
				sShowNumbers = true;
				sShowedSprites = true;
				sFingerSprite.setPosition(7 * BotPanel.BLOCK_SIZE,
						(BotPanel.mHeight/2));
				sFingerSprite.showNTimes(3);
				sNumberSprite.setPosition(8 * BotPanel.BLOCK_SIZE,
						(BotPanel.mHeight/2) - sNumberSprite.mSpriteHeight );
				sNumberSprite.showNTimes(1);
			}
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.KILL)) {
			// KILL and AVOIDBLACKHOLE both pass when the enemy at index 8 of the shared enemy list
			// starts exploding.
			if (CellBlockGroup.sEnemies.get(8).mEnemyState.equals(EnemyStates.EXPLODING)) {
				sTimeout = 0;
				return true;				
			} else {
				sShowFinger = false;
				sShowNumbers = false;
			}
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.BLACKHOLE)) {
			if ((System.currentTimeMillis() - sTimeout) > INTER_DELAY) {
				sTimeout = 0;
				return true;
			}
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.AVOIDBLACKHOLE)) {
			if (CellBlockGroup.sEnemies.get(8).mEnemyState.equals(EnemyStates.EXPLODING)) {
				sTimeout = 0;
				return true;				
			}
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.GHOSTED)) {
			if ((System.currentTimeMillis() - sTimeout) > INTER_DELAY) {
				sTimeout = 0;
				return true;
			}
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.GHOSTEDCHECK)) {
			// Both flags were cleared by doInit on entry, so the player must move and be ghosted
			// during this lesson.
			if (sMoved && sGhosted) {
				sTimeout = 0;
				return true;
			}
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.TUTORIALEND)) {
			if ((System.currentTimeMillis() - sTimeout) > INTER_DELAY) {
				sTimeout = 0;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only the lessons whose checks read sMoved or sGhosted get those latches cleared; other
	 * states are left untouched.
	 */
	public void doInit() {
		if (sTextBlock.mTextBlockState.equals(TextBlockStates.MOVELEFT)) {
			sMoved = false;
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.MOVERIGHT)) {
			sMoved = false;
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.GHOSTED)) {
			sMoved = false;
			sGhosted = false;
		} else if (sTextBlock.mTextBlockState.equals(TextBlockStates.GHOSTEDCHECK)) {
			sMoved = false;
			sGhosted = false;
		}
		
	}
	
	/**
	 * Draw order sets the stacking: play field, bot and torpedo first, then the text band on top,
	 * with the hint sprites last of all.
	 */
	public void draw(Canvas c) {
		super.draw(c);
		sCellBlockGroup.draw(c, true);
		sCellBlockGroup.drawSegments(c);
		sCellBlockGroup.drawTorpedoTracker(sPhotonTorpedo);
		sbOT.draw(c);
		if (!sNoTorpedos) {
			sPhotonTorpedo.draw(c);			
		}
		// The clip is saved and restored so only the text band gets filled and trimmed.
		c.save();
		c.clipRect(0, 0, BotPanel.mWidth,
				TutorialTextBlock.sTextOffsetY + 4.6f * TutorialTextBlock.sTextLineHeight);
		c.drawPaint(TutorialTextBlock.sTextBgPaint);
		c.drawLine(0, 0, BotPanel.mWidth, 0, TutorialTextBlock.sTextBgTrimPaint);
		c.drawLine(0, TutorialTextBlock.sTextOffsetY + 4.6f * TutorialTextBlock.sTextLineHeight,
				BotPanel.mWidth, TutorialTextBlock.sTextOffsetY + 4.6f * TutorialTextBlock.sTextLineHeight,
				TutorialTextBlock.sTextBgTrimPaint);
		c.restore();
		c.save();
		// Squeezes the text to 90% width around the point (width/2, height/4).
		c.scale(0.9f, 1.0f, BotPanel.mWidth/2, BotPanel.mHeight/4);
		sTextBlock.draw(c);
		c.restore();
		if (sShowFinger) {
			sFingerSprite.draw(c);
		}
		if (sShowNumbers) {
			sNumberSprite.draw(c);			
		}
	}
	
	@Override
	public boolean tapUp(int x, int y) {	
		// Taps do nothing after the tutorial end sets sNoTorpedos. The launch direction is the
		// unit vector from the bot to the tap: a tap 30 px right and 40 px above gives length 50
		// and (0.6, -0.8).
		if (!sNoTorpedos) {
			double ldx = ((double) x) - ((double) sbOT.mX); 
			double ldy = ((double) y) - ((double) sbOT.mY);
			double laserlength = java.lang.Math.sqrt((ldx*ldx) + (ldy * ldy));
			if (!sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAYINGMINES)) {
				sPhotonTorpedo.bumpState();
				if (!sbOT.mGhosted) {
					sPhotonTorpedo.setNormXY(ldx/laserlength, ldy/laserlength);			
				} else if (!sPhotonTorpedo.mTorpedoState.equals(TorpedoStates.LAYINGMINES)) {
					MicrochipMonstersActivity.sSFXPlayer.playFailedLaunchSound();			
				}
			} 
			sPhotonTorpedo.tapXY(sbOT.mX, sbOT.mY);
		}
		return false;
	}
	
	@Override
	public boolean left() {
		// The direction is stored for the bot and read by checkAchievements; -1 is left, 1 is
		// right and 0 is stopped.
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
