package com.rennevan.microchipmonsters.enemies;

import android.graphics.Canvas;

import com.rennevan.microchipmonsters.BotPanel;
import com.rennevan.microchipmonsters.CellBlockGroup;
import com.rennevan.microchipmonsters.MicrochipMonstersActivity;
import com.rennevan.microchipmonsters.probe.PhotonTorpedo;

import java.util.Random;

/**
 * Portal for warping probe or bending it.
 */
public class BlackHole {
	
	/**
	 * Torpedo gravity source: TYPE_BENDER only bends the path, and any other type warps the
	 * torpedo to its paired hole.
	 */
	private static final int NORMAL_BEND_FACTOR = 50;//lowest, for when Probe is not too close
	private static final int DRASTIC_BEND_FACTOR = 75;//for when probe is too close
	public static final int TYPE_BENDER = 1; 
	public static final int TYPE_WARPER = 2;
	private static final String LOGPREFIX = "BLACKHOLE";
	private static final float NEXUS_ONE_BLOCK_SIZE = 48.0f;
	public static float BLACKHOLE_SIZE_FACTOR;
	private static final int BIG_TRAP_LIMIT = 20; 
	private static final int SMALL_TRAP_LIMIT = 5; 
	private static final double SINGULARITY = 0.1;
	private static final boolean SLOW_DOWN = true;
	private static final boolean TEST_DRASTIC_GRAVITY = true;
	public static final boolean USE_SMALL_TRAP_LIMIT = true;
	private static final int NOMINAL_FPS = 90;
	private static final boolean PREVENT_LONG_TRAPPING = true;
	private static final int RELEASE_LIMIT = 40; 
	public int mFPS;
	public int mStartFrame;
	public int mEndFrame;
	public int mCurrentFrame;
	public int mCurrentFrameLag;
	public int mFrameDelta;
	public int mFrameLagDelta;
	public long mFrameTimer;
	public long mFrameTimerLag;
	//Set how many frames
	public static int NUM_ANIM_FRAMES = 20;
	private static int BEND_THRESHOLD = 150;
	private static int BEND_FACTOR;
	private static int GRAVITY_WELL;
	private static int TRAP_LIMIT = SMALL_TRAP_LIMIT;
	public int mX;
	public int mY;
	public int mFixX;
	public int mFixY;
    public BlackHoleStates mBlackHoleState = BlackHoleStates.RESTING;
    public int mType;
    public BlackHole mPairedWarper;
    public int mInsideCnt;
    public boolean mReleasing;
    public boolean mOffScreen;
    protected static Random RandGen = new Random();
	public BlackHole(int wid, int hi, int type) {
		int smaller = wid < hi ? wid : hi;
		// Overwrites the static size shared by every hole and by BlackHoleAnim's oval. It is the
		// smaller screen side / 20, e.g. 480x800 gives 24.
		BLACKHOLE_SIZE_FACTOR = (smaller / 20.0f);
		mType = type;
		mFPS = 11;
		mStartFrame = 0;
		mEndFrame = NUM_ANIM_FRAMES;
		mCurrentFrame = 0;
		mCurrentFrameLag = mEndFrame/2;
		mFrameDelta = 1;
		mFrameLagDelta = -1;
		// Static, so every construction resets the well to 3 blocks for all holes.
		GRAVITY_WELL = (int) (BotPanel.BLOCK_SIZE * 3.0f);
		BEND_FACTOR = DRASTIC_BEND_FACTOR;
		mInsideCnt = 0;
		mReleasing = false;
		mOffScreen = false;
	}
	
	public void bumpState() {
		mBlackHoleState = mBlackHoleState.nextState();
	}
	
	public void setXY(int x, int y) {
		// Converts a grid cell to its pixel centre, e.g. block 48 and x=2 gives 120.
		mX = (BotPanel.BLOCK_SIZE * x) + BotPanel.BLOCK_SIZE/2;
		mY = (BotPanel.BLOCK_SIZE * y) + BotPanel.BLOCK_SIZE/2;
		mFixX = mX << 8;
		mFixY = mY << 8;
	}
	
	/**
	 * Links both ways. Warpers must be paired before bendWarper runs, because it reads
	 * mPairedWarper on capture.
	 */
	public void pair(BlackHole bh) {
		mPairedWarper = bh;
		bh.mPairedWarper = this;
	}
	
	public void bend(int x, int y, PhotonTorpedo pt, CellBlockGroup cbg, long timedelta) {
		switch (mType) {
			case TYPE_BENDER:
				bendBender(x, y, pt, cbg, timedelta);
				break;
			default:
				bendWarper(x, y, pt, cbg, timedelta);
		}
	}

	public void bendBender(int x, int y, PhotonTorpedo pt, CellBlockGroup cbg, long timedelta) {
		// x, y offset the hole into the torpedo's coordinate space.
		int realx = mX + x;
		int realy = mY + y;
		int dx = realx - pt.mX;
		int dy = realy - pt.mY;
		double distance = Math.sqrt(dx*dx + dy*dy);
		// Pull is normalised to a 32 ms step, so a 16 ms step applies half.
		float gravTimeFactor = timedelta / 32.0f;
		if (distance > GRAVITY_WELL) {//too far and no gravity is produced
			return;
		}
		// Skips near-zero distances that would blow up the inverse square.
		if( distance < SINGULARITY ) {// doesn't exert any gravity on own center.
			return;
		}
		// The counter is never reset while the torpedo is outside the hole. Once it exceeds
		// TRAP_LIMIT, one call pulls at 1/9 strength and the counter restarts.
		if (distance < BLACKHOLE_SIZE_FACTOR) {//projectile is inside the hole
	    	mInsideCnt++;
	    	if (PREVENT_LONG_TRAPPING) {
		    	if (mInsideCnt > TRAP_LIMIT) {
		    		mInsideCnt = 0;
					distance = distance * 3;//weaken the pull so it can get out
		    	}
	    	}
		}
		if (distance < 1.5) distance *= 1.1;//alter some features of the bend
		else distance *= 1.05;
    	// Scales distance to a 48 px block, e.g. on a 72 px block a 72 px distance counts as 48.
    	distance = NEXUS_ONE_BLOCK_SIZE * distance / BotPanel.BLOCK_SIZE;//no matter the dpi, adjust for a block size similar to the one on a Nexus One
    	double dist_squared = distance * distance; //weaken with distance, quadratic note that we are using pixels
		double vel_before = Math.sqrt((pt.mNormX * pt.mNormX) + (pt.mNormY * pt.mNormY));
		// Equal pull on each axis toward the hole, not along the true line between them.
		if( pt.mX > realx ) {
			pt.mNormX -= BEND_FACTOR * gravTimeFactor / dist_squared;// correct diff by distance degrees in the x axis
		}
		else {
			pt.mNormX += BEND_FACTOR * gravTimeFactor / dist_squared;
		}
		if( pt.mY > realy ) {
			pt.mNormY -= BEND_FACTOR * gravTimeFactor / dist_squared;// correct diff by distance degrees in the y axis
		}
		else {
			pt.mNormY += BEND_FACTOR * gravTimeFactor / dist_squared;
		}
		double vel_after = Math.sqrt((pt.mNormX * pt.mNormX) + (pt.mNormY * pt.mNormY));
		// Rescaling keeps the torpedo's speed unchanged, so gravity only turns it.
		double reduce_speed = vel_before / vel_after;	//keep the speed as it was before bending
		pt.mNormX *= reduce_speed;
		pt.mNormY *= reduce_speed;
	}

	public void bendWarper(int x, int y, PhotonTorpedo pt, CellBlockGroup cbg, long timedelta) {
		int realx = mX + x;
		int realy = mY + y;
		int dx = realx - pt.mX;
		int dy = realy - pt.mY;
		double distance = Math.sqrt(dx*dx + dy*dy);
		float gravTimeFactor = timedelta / 32.0f;
    	// A releasing warper exerts no pull. Release ends only after the group stops warping and
    	// the torpedo is over 2 hole sizes away.
    	if ((mType == TYPE_WARPER) && (mReleasing)) {
    		if (!cbg.mWarping) {
    			mInsideCnt = 0;//to know when to safely disable mReleasing
    			if (distance > 2//this way, the warper is safely left behind
    							* BLACKHOLE_SIZE_FACTOR) {
    				mReleasing = false;
    				MicrochipMonstersActivity.sSFXPlayer.playLowHeavenSound();
    			}
    		}
    	}
    	else {
			if (distance > GRAVITY_WELL) {//too far and no gravity is produced
				return;
			}
			if (distance < BLACKHOLE_SIZE_FACTOR) {//if the projectile falls into the portal, start warping
				mInsideCnt++;
				mInsideCnt = 0;
				MicrochipMonstersActivity.sSFXPlayer.playHeavenSound();
				BlackHole releaser;
				// The exit is the paired hole unless that one is off screen, in which case it is
				// this hole. The torpedo is moved to the exit plus the group offset, and this hole
				// pulls no more on it.
				if (mPairedWarper.mOffScreen) {
					releaser = this;
				}
				else {
					releaser = mPairedWarper;
				}
				releaser.mReleasing = true;
				releaser.mInsideCnt = 0;
				cbg.mReleasingWarper = releaser;
				cbg.mWarpStartTime = System.currentTimeMillis();
				cbg.mWarping = true;
				pt.forceSetXY(releaser.mX + cbg.mX, releaser.mY + cbg.mY);
				return;
			}
			if (distance < 1.5) distance *= 1.1;//alter some features of the bend
			else distance *= 1.05;
			distance = NEXUS_ONE_BLOCK_SIZE * distance / BotPanel.BLOCK_SIZE;//no matter the dpi, adjust for a block size similar to the one on a Nexus One
	    	double dist_squared = distance * distance; //weaken with distance, quadratic note that we are using pixels
			double vel_before = Math.sqrt((pt.mNormX * pt.mNormX) + (pt.mNormY * pt.mNormY));
			if( pt.mX > realx ) {//adjust pt.mNormX and pt.mNormY by BEND_FACTOR
				pt.mNormX -= BEND_FACTOR * gravTimeFactor / dist_squared;// correct diff by distance degrees in the x axis
			}
			else {
				pt.mNormX += BEND_FACTOR * gravTimeFactor / dist_squared;
			}
			if( pt.mY > realy ) {
				pt.mNormY -= BEND_FACTOR * gravTimeFactor / dist_squared;// correct diff by distance degrees in the y axis
			}
			else {
				pt.mNormY += BEND_FACTOR * gravTimeFactor / dist_squared;
			}
			double vel_after = Math.sqrt((pt.mNormX * pt.mNormX) + (pt.mNormY * pt.mNormY));
			double reduce_speed = vel_before / vel_after;	//keep the speed as it was before bending
			pt.mNormX *= reduce_speed;
			pt.mNormY *= reduce_speed;
    	}
	}
    
	/**
	 * Ends a release immediately, whatever the torpedo's distance.
	 */
	public void collapseMe() {
		mInsideCnt = 0;
		mReleasing = false;
		MicrochipMonstersActivity.sSFXPlayer.playLowHeavenSound();
	}
	
	public void update(long gametime, long lasttime) {
		// Drawing and animation are delegated to the current state's animator.
		mBlackHoleState.mBlackHoleAnim.update(gametime, lasttime, this);
	}
	
	public void draw(Canvas c) {
		mBlackHoleState.mBlackHoleAnim.draw(c, this);
	}
}
