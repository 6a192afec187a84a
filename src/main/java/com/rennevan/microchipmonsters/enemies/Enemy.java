/*
 * Models one enemy on a grid of cells, from construction through per-frame motion to drawing. Each
 * constructor sets scale values that all instances share, creates shared radial resources while
 * they are null, and sets up movement state by type. The first constructor must be followed by
 * setXY. The restoring constructor must be followed by finishRestoredInit, because it leaves
 * mAnimInfo null. Nothing moves or draws until activateEnemy sets mOn. Each frame, update
 * delegates animation to the current EnemyStates entry, then moves the enemy by type: table-driven
 * patrols, cell-to-cell stepping, fear-triggered flight, or straight-line wandering. Positions are
 * kept as pixels and as 8-bit fixed point.
 */
package com.rennevan.microchipmonsters.enemies;

import android.graphics.Canvas;

import com.rennevan.microchipmonsters.BotPanel;
import com.rennevan.microchipmonsters.CellBlockGroup;
import com.rennevan.microchipmonsters.DirectionVector;
import com.rennevan.microchipmonsters.FrameFlipper;
import com.rennevan.microchipmonsters.bOT;
import com.rennevan.microchipmonsters.probe.PhotonTorpedo;

import java.util.Random;

/**
 * Static tuning values, lookup tables and per-instance state sit in one class; the static scale
 * fields are rewritten by every constructor call.
 */
public class Enemy {

	public static final boolean LOGOUTPUT = false;
	private static final String LOGPREFIX = "ENEMY";
	
	public static final boolean TRACK_INTERMEDIATE = true;
	public static final boolean TRY_SPAWNER_ROTATION = true; // false means try to just keep the same rotation, true means rotate if the first way fails
	public static final boolean RANDOM_RUNNER_MOVEMENT = false; // alternative is to step through the pattern's directions in order

	/**
	 * For patrol types, range is in blocks and is scaled to pixels. For spawners, runners,
	 * wanderers and bots it is a 1-based pattern index, and a value outside the table throws. No
	 * position is set here.
	 */
	public Enemy(int wid, int hi, int type, int range, boolean dir_flip) {
		
        // These statics are shared, so the most recently constructed enemy sets them for all.
        ENEMY_SIZE_FACTOR = BotPanel.BLOCK_SIZE;
        FEAR_RANGE = (int)(ENEMY_SIZE_FACTOR * FEAR_RANGE_FACTOR);
		// Velocity is in 1/256 pixel per ms. With BLOCK_SIZE 64: 16384 * 10 * 1.4 / 1000 gives
		// 229, about 0.9 pixel per ms.
		RUNNER_VELOCITY = (int)((BotPanel.BLOCK_SIZE << 8)*ANGLE_DELTA * RUNNER_VELOCITY_FACTOR) / 1000;
		RUNNER_RANGE = (int)(FEAR_RANGE_FACTOR*BotPanel.BLOCK_SIZE);

        // create the resources if necessary
        if (EnemyAnim.sRadialOrange == null) EnemyAnim.createRadialOrange((int)(ENEMY_SIZE_FACTOR / 2.0f));
        // A resource is created only while it is null, so its radius comes from whichever enemy
        // first found it missing.
        if (EnemyAnim.sRadialRed == null) EnemyAnim.createRadialRed((int)(ENEMY_SIZE_FACTOR / 2.0f));
        if (EnemyAnim.sRadialYellow == null) EnemyAnim.createRadialYellow((int)(ENEMY_SIZE_FACTOR / 2.0f));
        if (EnemyAnim.sRadialPink == null) EnemyAnim.createRadialPink((int)(ENEMY_SIZE_FACTOR / 2.0f));
        if (EnemyAnim.sRadialPurple == null) EnemyAnim.createRadialPurple((int)(ENEMY_SIZE_FACTOR / 2.0f));
        if (EnemyAnim.sRadialWhite == null) EnemyAnim.createRadialWhite((int)(ENEMY_SIZE_FACTOR / 2.0f));

        // Types 1-5 are orange, 6-7 red, 8 purple, 9 yellow, 10 pink, 13 white and 20 purple. Any
        // other type leaves mAnimInfo null.
        if (type >= TYPE_SQUATTER && type <= TYPE_SLIDER_RIGHT){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_ORANGE, BotPanel.sContext);
        }else if (type >= TYPE_CIRCLER && type <= TYPE_WEAVER){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_RED, BotPanel.sContext);
        }else if (type >= TYPE_SPAWNER && type <= TYPE_SPAWNER){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_PURPLE, BotPanel.sContext);
        }else if (type >= TYPE_RUNNER && type <= TYPE_RUNNER){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_YELLOW, BotPanel.sContext);
        }else if (type >= TYPE_WANDERER && type <= TYPE_WANDERER){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_PINK, BotPanel.sContext);
        }else if (type >= TYPE_QUEEN && type <= TYPE_QUEEN){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_WHITE, BotPanel.sContext);
        }else if (type >= TYPE_BOT && type <= TYPE_BOT){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_PURPLE, BotPanel.sContext);
        }
		
		mFPS = 27;// 270 / 10

		mStartFrame = 0;
		// Frames run 0 to 72 inclusive, matching the 73-entry sine and cosine tables.
		mEndFrame = NUM_FRAMES;
		mCurrentFrame = 0;
		mFrameDelta = 1;
		// Becomes +1 or -1 and mirrors the x motion of circlers and weavers.
		mDirectionFlip = (dir_flip) ? 1 : -1;

		mType = type;
		
		mAngle = 0;
		
		switch(mType) {
			case TYPE_SQUATTER:
				mRange = 0;
				break;
			case TYPE_WALKER:
				mRange = BotPanel.BLOCK_SIZE * range;
				if (dir_flip) {
					// Frame 18 is 180 degrees, so a flipped patroller starts half a turn ahead, at
					// the other end of its swing.
					mCurrentFrame = mEndFrame / 4;
				}
				break;
			case TYPE_CLIMBER:
				mRange = BotPanel.BLOCK_SIZE * range;
				if (dir_flip) {
					mCurrentFrame = mEndFrame / 4;
				}
				break;
			case TYPE_SLIDER_LEFT:
				mRange = BotPanel.BLOCK_SIZE * range;
				if (dir_flip) {
					mCurrentFrame = mEndFrame / 4;
				}
				break;
			case TYPE_SLIDER_RIGHT:
				// The negated range reverses the phase, so this slider starts toward the opposite
				// end of its diagonal.
				mRange = -(BotPanel.BLOCK_SIZE * range);
				if (dir_flip) {
					mCurrentFrame = mEndFrame / 4;
				}
				break;
			case TYPE_CIRCLER:
				mRange = BotPanel.BLOCK_SIZE * range;
				break;
			case TYPE_WEAVER:
				if (range == 2) {
					// Range 2 is cut to 1.4 blocks: with BLOCK_SIZE 64, that is 89 pixels instead
					// of 128.
					mRange = (int)(BotPanel.BLOCK_SIZE * 1.4f);
				}else {
					mRange = BotPanel.BLOCK_SIZE * range;
				}
				break;
			case TYPE_SPAWNER:
				mMoveFlipper = new FrameFlipper(24, 24.0f*2.0f, 1);
				mRange = 0;
				// mDirectionIndex must name the same row as mDirections, because rotate() looks up
				// SPAWNER_ROTATIONS by it.
				mDirections = SPAWN_MOVE_PATTERNS[range-1];
				mDirectionIndex = range-1;
				mRange = range;
				mLastMoveFrame = -1;
				mCheckedDirection = false;
				break;
			case TYPE_RUNNER:
				mMoveFlipper = new FrameFlipper(96, 24.0f*2.0f, 1);
				mRange = 0;
				mDirections = RUNNER_PATTERNS[range-1];
				// checkFear increments the index before the first flight: 1 becomes 2, which wraps
				// to 0, so the first flight uses the pattern's first direction.
				mDirectionIndex = 1;
				mRange = range;
				mLastMoveFrame = -1;
				mCheckedDirection = false;
				mFixVX = 0;
				mFixVY = 0;
				break;
			case TYPE_WANDERER:
				mRange = range;
				
				// Fixed-point pixels per ms, so the wanderer crosses the screen height in 4000 ms.
				// With mHeight 1920: 491520 / 4000 gives 122. If mHeight is still 0, the velocity
				// is 0, and update fills it in later through setupWanderer.
				final long WANDER_MOVEMENT_FACTOR = (BotPanel.mHeight<<8)/WANDERER_MOVEMENT_RATE;
				int ax = WANDERER_VECTORS[range-1].mdx;
				int ay = WANDERER_VECTORS[range-1].mdy;
				// Dividing by the length gives every wanderer vector the same speed whatever its
				// components.
				double length = Math.sqrt(ax*ax + ay*ay);
				mFixVX = (int)((ax/length)*WANDER_MOVEMENT_FACTOR);
				mFixVY = (int)((ay/length)*WANDER_MOVEMENT_FACTOR);
				break;
			case TYPE_QUEEN:
				mRange = 0;
				break;
			case TYPE_BOT:
				// The flipper arguments are random, 5 to 14 and 30 to 49, so each bot gets its own
				// timing.
				mMoveFlipper = new FrameFlipper(RandGen.nextInt(10)+5, (RandGen.nextInt(20)+30)*1.0f, 1);
				mRange = 0;
				mDirections = SPAWN_MOVE_PATTERNS[range-1];
				mDirectionIndex = range-1;
				mLastMoveFrame = -1;
				mCheckedDirection = false;
				// Each bot owns a bOT, which update advances before the spawner-style move.
				mAnimInfo.mbOT = new bOT(0,0);
				break;
			default:
				mRange = BotPanel.BLOCK_SIZE * range;
				if (dir_flip) {
					mCurrentFrame = mEndFrame / 4;
				}
				break;
		}
		
		mOn = false;
		
		mKIA = false;
		mWayOffScreen = false;
	}
	
	/**
	 * Rebuilds a saved enemy. Patrol ranges arrive already in pixels, and cf restores the
	 * animation frame. Spawner and bot ranges are 0-based here, and the spawner stores mRange
	 * 1-based as the other constructor does. mAnimInfo stays null until finishRestoredInit runs,
	 * and mEnemyState stays DORMANT until activateEnemy.
	 */
	public Enemy(int blocksize, int type, int range, boolean dir_flip, int cf, int BX, int BY, int X, int Y, int cellx, int celly) {
		
		ENEMY_SIZE_FACTOR = blocksize;
        FEAR_RANGE = (int)(ENEMY_SIZE_FACTOR * FEAR_RANGE_FACTOR);
		RUNNER_VELOCITY = (int)((blocksize << 8)*ANGLE_DELTA * RUNNER_VELOCITY_FACTOR) / 1000;
		RUNNER_RANGE = (int)(FEAR_RANGE_FACTOR*ENEMY_SIZE_FACTOR);
		
        if (EnemyAnim.sRadialOrange == null) EnemyAnim.createRadialOrange((int)(ENEMY_SIZE_FACTOR / 2.0f));
        if (EnemyAnim.sRadialRed == null) EnemyAnim.createRadialRed((int)(ENEMY_SIZE_FACTOR / 2.0f));
        if (EnemyAnim.sRadialYellow == null) EnemyAnim.createRadialYellow((int)(ENEMY_SIZE_FACTOR / 2.0f));
        if (EnemyAnim.sRadialPink == null) EnemyAnim.createRadialPink((int)(ENEMY_SIZE_FACTOR / 2.0f));
        if (EnemyAnim.sRadialWhite == null) EnemyAnim.createRadialWhite((int)(ENEMY_SIZE_FACTOR / 2.0f));
        if (EnemyAnim.sRadialPurple == null) EnemyAnim.createRadialPurple((int)(ENEMY_SIZE_FACTOR / 2.0f));

		mFPS = 27;// 270 / 10

		mStartFrame = 0;
		mEndFrame = NUM_FRAMES;
		mCurrentFrame = 0;
		mFrameDelta = 1;
		mDirectionFlip = (dir_flip) ? 1 : -1;

		mType = type;
		
		mAngle = 0;
		
		switch(mType) {
		case TYPE_SQUATTER:
			mRange = 0;
			break;
		case TYPE_WALKER:
			mRange = range;
			mCurrentFrame = cf;
			break;
		case TYPE_CLIMBER:
			mRange = range;
			mCurrentFrame = cf;
			break;
		case TYPE_SLIDER_LEFT:
		case TYPE_SLIDER_RIGHT:
			mRange = range;
			mCurrentFrame = cf;
			break;
		case TYPE_CIRCLER:
			mRange = range;
			mCurrentFrame = cf;
			break;
		case TYPE_WEAVER:

			mRange = range;
			mCurrentFrame = cf;
			break;
		case TYPE_SPAWNER:
			mMoveFlipper = new FrameFlipper(24, 24.0f*2.0f, 1);
			mRange = 0;
			mDirections = SPAWN_MOVE_PATTERNS[range];
			mRange = range+1;
			mDirectionIndex = range;
			mLastMoveFrame = -1;
			mCheckedDirection = false;
			break;
		case TYPE_RUNNER:
			mMoveFlipper = new FrameFlipper(96, 24.0f*2.0f, 1);

			mRange = 0;
			// Out-of-table runner and wanderer indices fall back to pattern 1 instead of throwing.
			if (range < 1 || range > RUNNER_PATTERNS.length)
				range = 1;
			mDirections = RUNNER_PATTERNS[range-1];
			mRange = range;
			mDirectionIndex = 1;
			mLastMoveFrame = -1;
			mCheckedDirection = false;
			mFixVX = 0;
			mFixVY = 0;
			break;
		case TYPE_WANDERER:
			if (range < 1 || range > WANDERER_VECTORS.length)
				range = 1;
			mRange = range;
			// A zero velocity makes update compute it through setupWanderer once the screen height
			// is known.
			mFixVX = 0;
			mFixVY = 0;
			break;
			
		case TYPE_QUEEN:
			mRange = 0;
			break;
			
		case TYPE_BOT:
			mMoveFlipper = new FrameFlipper(RandGen.nextInt(10) + 5, (RandGen.nextInt(20) + 30)*1.0f, 1);
			mRange = 0;
			// A bot is saved with mRange 0, so the range here is 0-based like the spawner's.
			mDirections = SPAWN_MOVE_PATTERNS[range];
			mLastMoveFrame = -1;
			mCheckedDirection = false;
			break;
			
		default:
			mRange = range;
			mCurrentFrame = cf;
			break;
		}
		
		mOn = false;
		
		mKIA = false;
		mWayOffScreen = false;
		
		mBX = BX;
		mBY = BY;
		mX = X;
		mY = Y;
		// Eight fractional bits: X 100 becomes 25600.
		mFixX = mX << 8;
		mFixY = mY << 8;
		mCellX = cellx;
		mCellY = celly;
	}
	
	/**
	 * Until this runs, update and draw do nothing, because mOn is false.
	 */
	public void activateEnemy() {
		mOn = true;
		mEnemyState = EnemyStates.THREATENING;
	}
	
	/**
	 * Advances the state machine and keeps mOn and mKIA in step with it. SHRINKING already counts
	 * as killed but stays on and drawn, and KIA turns the enemy off. A queen reaching EXPLODING
	 * wakes the dormant enemies.
	 */
	public void bumpState() {
		mEnemyState = mEnemyState.nextState(this);
		if (mEnemyState.equals(EnemyStates.DORMANT))
			mOn = false;
		else if (mEnemyState.equals(EnemyStates.SHRINKING))
			mKIA = true;
		else if (mEnemyState.equals(EnemyStates.KIA)) {
			mOn = false;
			mKIA = true;
		}
		
		if (mType == TYPE_QUEEN && mEnemyState.equals(EnemyStates.EXPLODING)) {
			CellBlockGroup.activateDormants();
		}
	}
	
	/**
	 * Converts cell coordinates to a pixel center. The queen is shifted one full block right, so
	 * it centers across two cells: with BLOCK_SIZE 64 and x 3, it gets 256 where others get 224.
	 */
	public void setXY(int x, int y) {
		if (mType == TYPE_QUEEN) {
			mBX = BotPanel.BLOCK_SIZE * x + BotPanel.BLOCK_SIZE;
			mBY = BotPanel.BLOCK_SIZE * y + (BotPanel.BLOCK_SIZE / 2);			
		}else {
			mBX = BotPanel.BLOCK_SIZE * x + (BotPanel.BLOCK_SIZE / 2);
			mBY = BotPanel.BLOCK_SIZE * y + (BotPanel.BLOCK_SIZE / 2);
		}
		mX = mBX;
		mY = mBY;
		mFixX = mX << 8;
		mFixY = mY << 8;
		mCellX = x;
		mCellY = y;
	}
	
	
	/**
	 * Per-frame step, with gametime and lasttime in ms. The order is: off-screen cut, animation,
	 * frame stepping, then the movement for the type. Finally the fixed-point position is
	 * resynced.
	 */
	public void update(long gametime, long lasttime, CellBlockGroup cbg) {
		if (mOn) {
			// Once marked, the enemy is neither updated nor drawn, and nothing in this class
			// clears the flag.
			if (cbg.mY + mY > 1.5f*BotPanel.mHeight) {
				mWayOffScreen = true;
				return;
			}
			// update the specific step of the animation in the enemy state
			mEnemyState.mEnemyAnim.update(gametime, lasttime, this, mAnimInfo);
			// Bots also have mRange 0, so they must be excluded here along with runners and
			// spawners.
			if (mRange == 0 && mType != TYPE_RUNNER && mType != TYPE_SPAWNER && mType != TYPE_BOT)
				return;		
				
			// mFrameTimer starts at 0, so the first update steps a frame at once; after that, a
			// step needs more than 27 ms.
			if (gametime > (mFrameTimer + mFPS)) {
				mFrameTimer = gametime;
				
				mCurrentFrame += mFrameDelta;
				
				// Going past 72 wraps to 0. Frame 72 is 720 degrees, the same point as frame 0, so
				// the wrap is seamless.
				if (mCurrentFrame > mEndFrame) {
					mCurrentFrame = 0;
				}else if (mCurrentFrame < 0) {
					mCurrentFrame = mEndFrame;
				}		
				
			}
			
			// States ordered after THREATENING, such as dying ones, freeze the position.
			if (mEnemyState.mOrd > EnemyStates.THREATENING.mOrd)
				return;
			
			if (mType != TYPE_RUNNER && mType != TYPE_WANDERER) {
				mAngle = mCurrentFrame*ANGLE_DELTA;
			
				// The doubled index can reach 144, and the modulo folds it back into the table:
				// frame 40 reads index 8.
				if (mType == TYPE_WEAVER)// multiplying here makes W shape instead of U
					mComponentX = (float)(mRange * sSines[(2 * mCurrentFrame) % NUM_FRAMES]);
				else
					mComponentX = (float)(mRange * sCosines[mCurrentFrame]);			
				mComponentY = (float)(mRange * sSines[mCurrentFrame]);
			}
			
			switch(mType) {
			case TYPE_SQUATTER:
				break;
			case TYPE_WALKER:
				mX = (int)(mComponentX + mBX);
				break;
			case TYPE_CLIMBER:
				mY = (int)(mComponentY + mBY);
				break;
			case TYPE_SLIDER_LEFT:
				mY = (int)(mComponentY + mBY);
				mX = (int)(-mComponentY + mBX);
				break;
			case TYPE_SLIDER_RIGHT:
				mY = (int)(mComponentY + mBY);
				mX = (int)(mComponentY + mBX);
				break;
			case TYPE_CIRCLER:
				mY = (int)(mComponentY + mBY);
				// A flip of -1 mirrors x, so the circle is traced in the other rotational
				// direction.
				mX = (int)(mDirectionFlip * mComponentX + mBX);
				break;
			case TYPE_WEAVER:
				mY = (int)(mComponentY + mBY);
				mX = (int)(mDirectionFlip * mComponentX + mBX);
				break;
				
			case TYPE_BOT:
				// No break, so bots fall through into moveSpawner.
				mAnimInfo.mbOT.update(gametime, lasttime);
			case TYPE_SPAWNER:
				moveSpawner(gametime,lasttime,cbg);
				break;
				
			case TYPE_RUNNER:
				moveRunner(gametime, lasttime, cbg);
				break;
			
			case TYPE_WANDERER:
				if (mFixVX == 0 && mFixVY == 0 && BotPanel.mHeight > 0){
					setupWanderer();
				}
				// Velocity times elapsed ms is added in fixed point, keeping sub-pixel progress
				// between frames.
				mFixY += mFixVY * (gametime - lasttime);
				mFixX += mFixVX * (gametime - lasttime);
				
				int savex = mX;
				int savey = mY;
				mX = mFixX >> 8;
				mY = mFixY >> 8;
				
				// On a hit, the enemy reverts to its last pixel position, dropping the fraction,
				// and moves on to the next of the four vectors. For example, mRange 1 (UP_RIGHT)
				// becomes 2 (DOWN_RIGHT), and 4 wraps to 1.
				if (cbg.inBlockOrOffField(this)) {
					mX = savex;
					mY = savey;
					mFixX = mX << 8;
					mFixY = mY << 8;
					
					mRange += 1;
					if (mRange > WANDERER_VECTORS.length)
						mRange = 1;

			        // set up velocity vectors
					final long WANDER_MOVEMENT_FACTOR = (BotPanel.mHeight<<8)/WANDERER_MOVEMENT_RATE;
					int ax = WANDERER_VECTORS[mRange - 1].mdx;
					int ay = WANDERER_VECTORS[mRange - 1].mdy;
					double length = Math.sqrt(ax*ax + ay*ay);
			        mFixVX = (int)((ax/length)*WANDER_MOVEMENT_FACTOR);
			        mFixVY = (int)((ay/length)*WANDER_MOVEMENT_FACTOR);				
				}
				break;
			}			
			
			// The fixed-point position is resynced from the integer one after every move, so types
			// that set mX directly stay consistent. Runners and wanderers move in fixed point and
			// keep their fraction.
			if (mType != TYPE_RUNNER && mType != TYPE_WANDERER) {
				mFixX = mX << 8;
				mFixY = mY << 8;
			}
			
		}
	}
	
	/**
	 * Needs mRange in 1..4, which both constructors ensure for wanderers.
	 */
	private void setupWanderer() {
        // set up velocity vectors
		final long WANDER_MOVEMENT_FACTOR = (BotPanel.mHeight<<8)/WANDERER_MOVEMENT_RATE;
		int ax = WANDERER_VECTORS[mRange - 1].mdx;
		int ay = WANDERER_VECTORS[mRange - 1].mdy;
		double length = Math.sqrt(ax*ax + ay*ay);
        mFixVX = (int)((ax/length)*WANDER_MOVEMENT_FACTOR);
        mFixVY = (int)((ay/length)*WANDER_MOVEMENT_FACTOR);
	}
	
	public void draw(Canvas c) {
		// Drawing is delegated to the animation of the current state.
		if (mOn && !mWayOffScreen) {
			mEnemyState.mEnemyAnim.draw(c, this, mAnimInfo);
		}
	}

	/**
	 * SPAWNER_ROTATIONS[pattern][choice] names the next pattern, and -1 keeps the current one.
	 * From pattern 0, taking LEFT (choice 0) switches to pattern 6, and taking RIGHT (choice 2)
	 * switches to pattern 4.
	 */
	private void rotate(int dirindex, int succeededon) {
		int rotation = SPAWNER_ROTATIONS[dirindex][succeededon];
		if (rotation != -1) {
			mDirectionIndex = rotation;
			mDirections = SPAWN_MOVE_PATTERNS[rotation];
		}
	}

	/**
	 * Cell-stepping mover for spawners and bots. RESTING waits for the flipper to end. MOVING
	 * picks a free direction, slides one block toward it and then commits the cell change.
	 * SPAWNING either drops a squatter (spawner) or picks a random pattern (bot).
	 */
	public void moveSpawner(long gametime, long lasttime, CellBlockGroup cbg) {
		mMoveFlipper.update(gametime, lasttime);
		if (mMoverState.equals(EnemyMoverStates.RESTING)) {
			if (mMoveFlipper.mCurrentFrame == mMoveFlipper.mEndFrame) {
				mMoverState = mMoverState.nextState();
				mMoveFlipper.mCurrentFrame++;//force frame flip reset
			}
		}else if (mMoverState.equals(EnemyMoverStates.MOVING)) {
			// && binds tighter than ||, so with rotation on, the direction is chosen only once, at
			// the start frame of each move. With rotation off, it is rechosen on every update.
			if (!TRY_SPAWNER_ROTATION || mMoveFlipper.mCurrentFrame == mMoveFlipper.mStartFrame && !mCheckedDirection) {
				mCheckedDirection = true;
				mDirVect = mDirections[0];
				// The first three directions are tried in pattern order against the grid; the
				// fourth is used without a check.
				if (cbg.checkCellCollisionCellCoords(mCellX + mDirVect.mdx, mCellY + mDirVect.mdy)) {
					mDirVect = mDirections[1];
					if (cbg.checkCellCollisionCellCoords(mCellX + mDirVect.mdx, mCellY + mDirVect.mdy)) {
						mDirVect = mDirections[2];
						if (cbg.checkCellCollisionCellCoords(mCellX + mDirVect.mdx, mCellY + mDirVect.mdy)) {
							mDirVect = mDirections[3];
							rotate(mDirectionIndex, 3);
						}else {
							rotate(mDirectionIndex, 2);
						}
					}else {
						rotate(mDirectionIndex, 1);
					}
				}else {
					rotate(mDirectionIndex, 0);
				}
			}
			int framecomp = 0;
			// Offset grows linearly over the move: with BLOCK_SIZE 64 at frame 12 of 24, it is 32
			// pixels. Past the end frame, the offset is 0.
			if (mMoveFlipper.mCurrentFrame <= mMoveFlipper.mEndFrame)
				framecomp = (int) (((BotPanel.BLOCK_SIZE) * mMoveFlipper.mCurrentFrame)*1.0f / mMoveFlipper.mEndFrame);
			mX = mCellX*BotPanel.BLOCK_SIZE + BotPanel.BLOCK_SIZE/2 + mDirVect.mdx*framecomp;
			mY = mCellY*BotPanel.BLOCK_SIZE + BotPanel.BLOCK_SIZE/2 + mDirVect.mdy*framecomp;
			
			mLastMoveFrame = mMoveFlipper.mCurrentFrame;
			
			// Committing the cell and clearing mCheckedDirection makes the next MOVING phase
			// choose a direction afresh.
			if (mMoveFlipper.mCurrentFrame == mMoveFlipper.mEndFrame) {
				mCellX += mDirVect.mdx;
				mCellY += mDirVect.mdy;
				mMoverState = mMoverState.nextState();
				mMoveFlipper.mCurrentFrame++;
				mLastMoveFrame = -1;
				mCheckedDirection = false;
			}
			
		}else if (mMoverState.equals(EnemyMoverStates.SPAWNING)) {
			if (mType == TYPE_BOT) {
				// A random row 0-7 of SPAWN_MOVE_PATTERNS; mDirectionIndex is kept equal to it for
				// rotate().
				int range = RandGen.nextInt(8);
				mDirections = SPAWN_MOVE_PATTERNS[range];
				mDirectionIndex = range;
				mMoverState = mMoverState.nextState();
			}else {
				int range = 1;
				boolean direction_flip = false;
				// The squatter goes into the spawner's current cell. Constructing it also rewrites
				// the shared scale statics from BLOCK_SIZE.
				Enemy en = new Enemy(BotPanel.mWidth, BotPanel.mHeight, Enemy.TYPE_SQUATTER, range, direction_flip);
				en.setXY(mCellX, mCellY);
				en.activateEnemy();
				CellBlockGroup.addEnemy(en);
				mMoverState = mMoverState.nextState();
			}
		}
	}

	/**
	 * Runner-only, since it uses mMoveFlipper and mDirections. x and y are added to the enemy
	 * position before comparing with the torpedo. The test is a square, not a circle: with
	 * FEAR_RANGE 160, dx 150 and dy -100 trigger, but dx 160 does not.
	 */
	public void checkFear(int x, int y, PhotonTorpedo pt, CellBlockGroup cbg) {
		int realx = mX + x;
		int realy = mY + y;
		int dx = realx - pt.mX;
		int dy = realy - pt.mY;
		if (mRunnerState.equals(EnemyRunnerStates.WAITING)) {
			if (dx < FEAR_RANGE && dx > -FEAR_RANGE && dy < FEAR_RANGE && dy > -FEAR_RANGE) {
					mRunnerState = mRunnerState.nextState();
					mMoveFlipper.resetFlipper();
					mDirectionIndex += 1;
					if (mDirectionIndex >= mDirections.length)
						mDirectionIndex = 0;

					// Both components get the same magnitude, and the direction vector supplies
					// the sign in moveRunner.
					mFixVX = RUNNER_VELOCITY;
					mFixVY = RUNNER_VELOCITY;
			}
		}
	}
	
	public static final float RUNNER_VELOCITY_FACTOR = 1.4f;
	/**
	 * Friction per update is dtime / 2.2 fixed units: at 16 ms that is 7, so a speed of 229
	 * reaches 0 after about 33 updates.
	 */
	public static final float RUNNER_FRICTION_FACTOR = 2.2f;
	
	/**
	 * RESTING waits for the flipper, MOVING flies with friction, and WAITING does nothing here,
	 * since checkFear ends it.
	 */
	public void moveRunner(long gametime, long lasttime, CellBlockGroup cbg) {
		mMoveFlipper.update(gametime, lasttime);
		if (mRunnerState.equals(EnemyRunnerStates.RESTING)) {
			if (mMoveFlipper.mCurrentFrame == mMoveFlipper.mEndFrame) {
				mRunnerState = mRunnerState.nextState();
				mMoveFlipper.mCurrentFrame++;//force frame flip reset
			}
		}else if (mRunnerState.equals(EnemyRunnerStates.MOVING)) {
			long dtime = (gametime - lasttime);
			
			DirectionVector dv = mDirections[mDirectionIndex];
			mFixX += (dv.mdx*(mFixVX * dtime));
			mFixY += (dv.mdy*(mFixVY * dtime));
			
			// apply slight friction
			int fx = (int)(dtime/RUNNER_FRICTION_FACTOR);
			int fy = fx;
			
			// Clamped at 0, so friction never reverses the motion.
			if (fx >= mFixVX)
				mFixVX = 0;
			else
				mFixVX -= fx;
			if (fy >= mFixVY)
				mFixVY = 0;
			else
				mFixVY -= fy;

			
			int savex = mX;
			int savey = mY;
			mX = mFixX >> 8;
			mY = mFixY >> 8;
			
			// check for collision
			if (cbg.inBlockOrOffField(this)) {
				mFixVX = 0;
				mFixVY = 0;
				
				mX = savex;
				mY = savey;
				mFixX = mX << 8;
				mFixY = mY << 8;
			}
			
			if (mMoveFlipper.mCurrentFrame == mMoveFlipper.mEndFrame || (mFixVX == 0 && mFixVY == 0)) {
				mRunnerState = mRunnerState.nextState();
				mMoveFlipper.resetFlipper();
			}
			
		}else if (mRunnerState.equals(EnemyRunnerStates.WAITING)) {
			
		}
	}

	/**
	 * Rebuilds mAnimInfo, which the restoring constructor does not create, with a bot's own bOT. It
	 * uses the same type-to-animation grouping as the first constructor.
	 */
	public void finishRestoredInit() {
        if (mType >= TYPE_SQUATTER && mType <= TYPE_SLIDER_RIGHT){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_ORANGE, BotPanel.sContext);
        }else if (mType >= TYPE_CIRCLER && mType <= TYPE_WEAVER){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_RED, BotPanel.sContext);
        }else if (mType >= TYPE_SPAWNER && mType <= TYPE_SPAWNER){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_PURPLE, BotPanel.sContext);
        }else if (mType >= TYPE_RUNNER && mType <= TYPE_RUNNER){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_YELLOW, BotPanel.sContext);
        }else if (mType >= TYPE_WANDERER && mType <= TYPE_WANDERER){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_PINK, BotPanel.sContext);
        }else if (mType >= TYPE_QUEEN && mType <= TYPE_QUEEN){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_WHITE, BotPanel.sContext);
        }else if (mType >= TYPE_BOT && mType <= TYPE_BOT){
	        mAnimInfo = new EnemyAnimInfo(EnemyAnim.COLOR_PURPLE, BotPanel.sContext);
	        mAnimInfo.mbOT = new bOT(0,0);
        }
	}

	/**
	 * Degrees per animation frame; it also scales RUNNER_VELOCITY.
	 */
	public static final int ANGLE_DELTA = 10;
	
	/**
	 * 72 frames at 10 degrees make 720 degrees, two full turns per animation cycle.
	 */
	public static final int NUM_FRAMES = 72;
	public static float ENEMY_SIZE_FACTOR;
	
	public static final float FEAR_RANGE_FACTOR = 2.5f;
	/**
	 * Half-width in pixels of the square that checkFear tests.
	 */
	public static int FEAR_RANGE;
	
	public static int RUNNER_VELOCITY;
	public static int RUNNER_RANGE;

	public static final int TYPE_SQUATTER = 1;			// squats until shot, no marching around
	public static final int TYPE_WALKER = 2;			// horizontal patrol
	public static final int TYPE_CLIMBER = 3;			// vertical patrol
	public static final int TYPE_SLIDER_LEFT = 4;		// downhill patrol
	public static final int TYPE_SLIDER_RIGHT = 5;		// uphill patrol
	public static final int TYPE_CIRCLER = 6;			// circle patrol around the center of its range
	public static final int TYPE_WEAVER = 7;			// sine wave patrol
	public static final int TYPE_SPAWNER = 8;			// moves from cell to cell, leaving squatters behind
	public static final int TYPE_RUNNER = 9;			// flees along its pattern when a torpedo comes near
	public static final int TYPE_WANDERER = 10;		// moves in a direction until hitting obstacle, changes direction
	public static final int TYPE_QUEEN = 13;			// stays in cell, activates the dormant enemies when it explodes
	/**
	 * Moves like a spawner, but repicks a random pattern instead of spawning.
	 */
	public static final int TYPE_BOT = 20;
	
	private static final double DEGREES_TO_RADIANS = Math.PI / 180.0;
	
	private static final int NOMINAL_FPS = 120;
	
	private static final long WANDERER_MOVEMENT_RATE = 4000;//in ms, screen height

    /**
     * Eight 0-based patterns, each giving the order in which moveSpawner tries the four
     * directions.
     */
    public static final DirectionVector[][] SPAWN_MOVE_PATTERNS = {
        {DirectionVector.LEFT, DirectionVector.UP, DirectionVector.RIGHT, DirectionVector.DOWN},
        {DirectionVector.RIGHT, DirectionVector.UP, DirectionVector.LEFT, DirectionVector.DOWN},
        {DirectionVector.LEFT, DirectionVector.DOWN, DirectionVector.RIGHT, DirectionVector.UP},
        {DirectionVector.RIGHT, DirectionVector.DOWN, DirectionVector.LEFT, DirectionVector.UP},
        {DirectionVector.UP, DirectionVector.RIGHT, DirectionVector.DOWN, DirectionVector.LEFT},
        {DirectionVector.DOWN, DirectionVector.RIGHT, DirectionVector.UP, DirectionVector.LEFT},
        {DirectionVector.DOWN, DirectionVector.LEFT, DirectionVector.UP, DirectionVector.RIGHT},
        {DirectionVector.UP, DirectionVector.LEFT, DirectionVector.DOWN, DirectionVector.RIGHT},
        };

	/**
	 * Rows are current patterns and columns are which of the four directions was taken. Every row
	 * holds -1 in column 1, so taking the second direction never changes the pattern.
	 */
	public static final int[][] SPAWNER_ROTATIONS = {
	        {6, -1, 4, 3},
	        {5, -1, 7, 2},
	        {7, -1, 5, 1},
	        {4, -1, 6, 0},
	        {0, -1, 3, 6},
	        {2, -1, 1, 7},
	        {3, -1, 0, 4},
	        {1, -1, 2, 5}
        };

		/**
		 * Each pattern is a pair of opposite directions, and checkFear alternates the index
		 * between them on each scare.
		 */
		public static final DirectionVector[][] RUNNER_PATTERNS = { 
			{DirectionVector.UP, DirectionVector.DOWN},
			{DirectionVector.UP_RIGHT, DirectionVector.DOWN_LEFT},
			{DirectionVector.RIGHT, DirectionVector.LEFT},
			{DirectionVector.DOWN_RIGHT, DirectionVector.UP_LEFT},
			{DirectionVector.DOWN, DirectionVector.UP},
			{DirectionVector.DOWN_LEFT, DirectionVector.UP_RIGHT},
			{DirectionVector.LEFT, DirectionVector.RIGHT},
			{DirectionVector.UP_LEFT, DirectionVector.DOWN_RIGHT},
			};
		
		/**
		 * Indexed by mRange - 1 and cycled in order each time a wanderer hits an obstacle.
		 */
		public static final DirectionVector[] WANDERER_VECTORS = {
				DirectionVector.UP_RIGHT,
				DirectionVector.DOWN_RIGHT,
				DirectionVector.DOWN_LEFT,
				DirectionVector.UP_LEFT
		};

	public static int NUM_RUNNER_FRAMES = 96;
	
	/**
	 * Enemies start DORMANT, movers RESTING and runners WAITING for a torpedo.
	 */
	public EnemyStates mEnemyState = EnemyStates.DORMANT;
	public EnemyMoverStates mMoverState = EnemyMoverStates.RESTING;
	public EnemyRunnerStates mRunnerState = EnemyRunnerStates.WAITING;
	public DirectionVector mDirVect = DirectionVector.UP;
	public boolean mCheckedDirection = false;
	public EnemyAnimInfo mAnimInfo;
	
	protected static Random RandGen = new Random();
	/**
	 * 73 entries, so frame 72 is a valid index.
	 */
	private static double[] sSines = new double[NUM_FRAMES + 1];
	private static double[] sCosines = new double[NUM_FRAMES + 1];
	private static double[] sSinesWeaver;

	static {
		for (int i = 0; i < NUM_FRAMES + 1; i++) {
			sSines[i] = Math.sin(i * ANGLE_DELTA * DEGREES_TO_RADIANS);
			sCosines[i] = Math.cos(i * ANGLE_DELTA * DEGREES_TO_RADIANS);
		}
	}
	
	protected int mFPS; // msec for next animation
	protected long mFrameTimer; // elapsed
	
	protected int mStartFrame; // first frame
	protected int mEndFrame; // last frame
	public int mCurrentFrame; // current step index

	protected int mFrameDelta; // -1 or 1
	
	public int mDirectionFlip;
	
	public int mType; // enemy type
	public int mAngle; //current angle based on frame
	public int mRange; // pixel range for linear types, pattern index for moving ones

	/**
	 * Offsets from the base position, recomputed on each update for the table-driven types.
	 */
	public float mComponentX;
	public float mComponentY;

	public boolean mOn;	
	public boolean mKIA;
	public boolean mWayOffScreen;
	
	public FrameFlipper mMoveFlipper;
	public DirectionVector[] mDirections;
	public int mDirectionIndex;
	public int mLastMoveFrame;
	
	/**
	 * In 1/256 pixel per ms. Runner values are unsigned magnitudes scaled by the direction vector,
	 * while wanderer values carry their own sign.
	 */
	public int mFixVX;
	public int mFixVY;
	
	public int mBX;// base center x position
	public int mBY;// base center y position

	public int mX;// center x position
	public int mY;// center y position
	
	public int mFixX;// center x position, fixed point
	public int mFixY;// center y position, fixed point
	
	/**
	 * Grid cell used by spawner and bot stepping and by the squatters they drop.
	 */
	public int mCellX;
	public int mCellY;
}
