/*
 * Keeps a scrolling 10-by-50 grid of colored blocks, plus the black holes and enemies placed on
 * it, and runs their per-frame update, drawing and torpedo tests. init must run before update or
 * any draw method. It has the stage setup fill the grid, then derives a one-pixel-per-cell bitmap,
 * a color/shade table, border segments for collisions and a Path of outline segments. update moves
 * the group downward in 8-bit fixed point and updates each black hole and enemy, sharing much
 * state through public static fields such as the enemy list, kill counts, quick arrays and
 * scroll/visibility flags. Torpedoes either reflect off border segments or erode cells, after
 * which the bitmap and collision segments are rebuilt.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;

import com.rennevan.microchipmonsters.enemies.BlackHole;
import com.rennevan.microchipmonsters.enemies.Enemy;
import com.rennevan.microchipmonsters.enemies.EnemyStates;
import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.probe.TorpedoStates;
import com.rennevan.microchipmonsters.stages.StageStates;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Instance state is the grid and its position; most game-wide counters live in static fields, so
 * only one group is expected to be active at a time.
 */
public class CellBlockGroup {
	public static final boolean LOGOUTPUT = false;
	private static final String LOGPREFIX = "CELLBLOCKGRP";
	
    public static boolean sActualPlayMode = false;	// if in real mode (not preview)
    public static boolean sNoVisibleEnemies = false;
    public static int sNumKills = 0;
	/**
	 * Null until init creates it, so addEnemy, activateDormants and update all need init to have
	 * run first.
	 */
	public static List<Enemy> sEnemies = null;
	/**
	 * Peak enemy count seen so far; after a restored game it also includes the restored kills (see
	 * addEnemy).
	 */
	public static int sHighestNumEnemies = 0;
	public static int sNumEnemies = 0;
	public static boolean sBackOutTime = false;		// cell group has scrolled well past the screen
	
	/**
	 * Filled by the stage initializer during init; every derived structure (sBit, sCellColors,
	 * segments) is rebuilt from it.
	 */
	public CellArray mCells = new CellArray(CELLS_ACROSS, CELLS_DOWN);
	public Canvas mCellCanvas = null;
	public Bitmap mCellBitmap = null;
	/**
	 * Segments used for torpedo reflection; erodeBlocks recomputes these, so they can differ from
	 * mDrawnSegments after a hit.
	 */
	public List<LineSegment> mBorderSegments;
	public List<LineSegment> mDrawnSegments;
	/**
	 * Integer pixel position of the grid's top-left corner on screen, always derived from
	 * mFixX/mFixY by an arithmetic shift.
	 */
	public int mX;
	public int mLastX;
	public int mY;
	public int mLastY;
	public List<BlackHole> mBlackHoles = null;
	public List<BlackHole> mWarpers = null;

	// fixed-point (<< 8) positions; mX and mY are derived from them
	public static final boolean USE_LASTY = true;
	/**
	 * For example a position of 5.5 pixels is held as 1408, so sub-pixel steps from update
	 * accumulate instead of being lost each frame.
	 */
	private int mFixX;
	private int mFixY;
	/**
	 * Pixel-to-cell factor; both axes use the width-based value, so cells are square.
	 */
	public float mCellScaleX;
	public float mCellScaleY;
	private float mSpeed;
	private Path mPath;
	
	public static final boolean DRAW_DIRECTIONS = false;
	public static final boolean DRAW_EXTENSIONS = false;
	public static final boolean REFLECT = true;
	/**
	 * Snapshot of the enemy count at the last quick-array refill; update refills the array only
	 * when the live count differs from this.
	 */
	public static int sEQAnum;	// number of Enemies in Quick Array
	public static Enemy[] sEnemiesQuickArray;
	public static int sBQAnum;	// number of BlackHoles in Quick Array
	public static BlackHole[] sBHQuickArray;		
	/**
	 * Each value is subtracted from DEFAULT_MOVEMENT_RATE in init, so larger values scroll faster:
	 * HISPEEDUP gives a divisor of 40000, SLOWDOWN gives 80000.
	 */
	public static final int DEBUG_SUPERSPEEDUP = 50000;
	public static final int BOSS_SPEEDUP = 32000;
	public static final int HISPEEDUP = 30000;
	public static final int MEDSPEEDUP = 20000;
	public static final int LOWSPEEDUP = 10000;
	public static final int NOSPEEDUP = 0;
	public static final int SLOWDOWN = -10000;
	
	public static final int RELEASE_PAUSE = 1000;
	
    /**
     * Guards buildPredrawnBlocks against starting a second build; the constructor clears it, so a
     * new group triggers a rebuild.
     */
    private static boolean sBuiltPredrawnBlocks = false;
    
    // background task building the predrawn blocks
	public static AsyncTask<Void, Void, Void> sPredrawTask = null;
    
    // predrawn block bitmaps per color, one per shade index
    private static Bitmap[] sPredrawnEmpties;
    private static Bitmap[] sPredrawnReds;
    private static Bitmap[] sPredrawnGreens;
    private static Bitmap[] sPredrawnBlues;
    
    public static final boolean PERFORMANCE_TWEAKS = true;
    
    public static final boolean USE_ENUM_INITIALIZERS = true;
	
	/**
	 * Divisor in update's scroll step; MOVEMENT_RATE holds this minus the stage speedup.
	 */
	private static final long DEFAULT_MOVEMENT_RATE = 60000 + 10000;
	private static long MOVEMENT_RATE;
    /**
     * Every findNewPair call builds a fresh Random from this seed, so the sequence of indices it
     * tries is the same on each call.
     */
    private long NEWPAIR_SEED = 12112011;
    
    // constants for board/cell block arrangement
    public static final int CELLS_ACROSS = 10;
    public static final int CELLS_DOWN = 50;

    // how many bits does a color need
    public static final int BITS_PER_COLOR = 2;	// 4 colors
    
    // cell color in the upper bits (>> 16), predrawn shade index in the low 4 bits
    public static int[][] sCellColors = new int[CELLS_ACROSS][CELLS_DOWN];
    
    public static boolean sPredrawnBlocksReady = false;     
    
    public static int DEBUGGING_UPDATE_COUNT;
    public static final boolean DEBUG_COLLISIONS = true;
    public static boolean DEBUGGING_COLLISIONS_NOW = false;
    public static boolean WAITING_FOR_QUICKBOUNCE = true;
    public static int DEBUG_SEGMENT_NUM = -1;
    public static boolean FOUND_SEGMENT = false;
    public static int sCURR_COLLIDE_NUM = -1;
    public static Paint sTestPaint;
    
    // one pixel per cell, scaled up when drawn
    public static Bitmap sBit = Bitmap.createBitmap(CELLS_ACROSS, CELLS_DOWN, Bitmap.Config.ARGB_8888);
    /**
     * Destination rectangle sBit is stretched into; its height keeps the 10:50 cell aspect ratio.
     */
    private static Rect sBitRect = new Rect();
    private static Rect sBitSrcRect = new Rect();
    public static Paint sStrokePaint = new Paint();
    protected static Random RandGen;
    
    static {
    	// Width 0 is Android's hairline stroke, one pixel wide whatever the canvas transform, so
    	// the outline stays thin under translation.
    	sStrokePaint.setStrokeWidth(0.0f);
    	sStrokePaint.setColor(Color.rgb(240, 240, 240));
    	sStrokePaint.setStyle(Paint.Style.STROKE);
    	sStrokePaint.setStrokeCap(Paint.Cap.SQUARE);
    	RandGen = new Random();
    }
    
	/**
	 * Only codes 0 to 3 are written into sBit, sCellColors and the predrawn drawing; inBlock and
	 * inBlockOrOffField test just for non-empty, so any higher code in mCells counts as solid
	 * there.
	 */
	public static final int CELL_EMPTY = 0;
	public static final int CELL_RED = 1;
	public static final int CELL_GREEN = 2;
	public static final int CELL_BLUE = 3;
	public static final int CELL_BLACKHOLE = 4;
	public static final int CELL_WARPERBLACKHOLE = 5;
	public static final int CELL_OBS3 = 6;
	public static final int CELL_OBS4 = 7;
	public static final int CELL_OBS5 = 8;
	public static final int CELL_SQUATTER = 9;
	public static final int CELL_WALKERRIGHT = 10;
	public static final int CELL_WALKERLEFT = 11;
	public static final int CELL_WALKERDOUBLERIGHT = 12;
	public static final int CELL_WALKERDOUBLELEFT = 13;
	public static final int CELL_CLIMBERUP = 14;
	public static final int CELL_CLIMBERDOWN = 15;
	public static final int CELL_CLIMBERDOUBLEUP = 16;
	public static final int CELL_CLIMBERDOUBLEDOWN = 17;
	public static final int CELL_SLIDERUPRIGHT = 18;
	public static final int CELL_SLIDERDOWNLEFT = 19;
	public static final int CELL_SLIDERDOUBLEUPRIGHT = 20;
	public static final int CELL_SLIDERDOUBLEDOWNLEFT = 21;
	public static final int CELL_SLIDERUPLEFT = 22;
	public static final int CELL_SLIDERDOWNRIGHT = 23;
	public static final int CELL_SLIDERDOUBLEUPLEFT = 24;
	public static final int CELL_SLIDERDOUBLEDOWNRIGHT = 25;
	public static final int CELL_CIRCLERCLOCKWISE = 26;
	public static final int CELL_CIRCLERCOUNTERCLOCKWISE = 27;
	public static final int CELL_CIRCLERDOUBLECLOCKWISE = 28;
	public static final int CELL_CIRCLERDOUBLECOUNTERCLOCKWISE = 29;
	public static final int CELL_WEAVERUP = 30;
	public static final int CELL_WEAVERDOWN = 31;
	public static final int CELL_WEAVERDOUBLEUP = 32;
	public static final int CELL_WEAVERDOUBLEDOWN = 33;
	public static final int CELL_SPAWNER1 = 34;
	public static final int CELL_SPAWNER2 = 35;
	public static final int CELL_SPAWNER3 = 36;
	public static final int CELL_SPAWNER4 = 37;
	public static final int CELL_SPAWNER5 = 38;
	public static final int CELL_SPAWNER6 = 39;
	public static final int CELL_SPAWNER7 = 40;
	public static final int CELL_SPAWNER8 = 41;
	public static final int CELL_RUNNER1 = 42;
	public static final int CELL_RUNNER2 = 43;
	public static final int CELL_RUNNER3 = 44;
	public static final int CELL_RUNNER4 = 45;
	public static final int CELL_RUNNER5 = 46;
	public static final int CELL_RUNNER6 = 47;
	public static final int CELL_RUNNER7 = 48;
	public static final int CELL_RUNNER8 = 49;
	public static final int CELL_WANDERER1 = 52;
	public static final int CELL_WANDERER2 = 53;
	public static final int CELL_WANDERER3 = 54;
	public static final int CELL_WANDERER4 = 55;
	
	public static final int CELL_QUEEN = 63;
	public static final int CELL_BOT = 64;
	
	public CellBlockGroup() {
		// The bitmap is recreated per group so that the previous stage's pixels are not carried
		// over.
		sBit = Bitmap.createBitmap(CELLS_ACROSS, CELLS_DOWN, Bitmap.Config.ARGB_8888);
		mCellCanvas = new Canvas();
		mCellCanvas.setBitmap(sBit);
		mPath = new Path();
		DEBUGGING_COLLISIONS_NOW = false;
		WAITING_FOR_QUICKBOUNCE = true;
		DEBUGGING_UPDATE_COUNT = 0;
		mCaughtUp = true;
		mWarping = false;
		mReleasingWarper = null;
		sBackOutTime = false;
		sNoVisibleEnemies = false;
		// Zero counts force update to refill both quick arrays on its first pass; the arrays
		// themselves are reallocated empty.
		sEQAnum = 0;
		sBQAnum = 0;
		sEnemiesQuickArray = new Enemy[NUM_QUICK_EN];
		sBHQuickArray = new BlackHole[NUM_QUICK_BH];
		sBuiltPredrawnBlocks = false;
	}
	
	// builds the per-color block bitmaps once, on a background task
	public static void buildPredrawnBlocks() {
		// The flag is set before the task starts, so calls made while a build is still running
		// also return at once.
		if (sBuiltPredrawnBlocks)
			return;
		sBuiltPredrawnBlocks = true;
		Log.i(LOGPREFIX, "initializing predrawn blocks in background");
		sPredrawTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				// Draw methods test this flag and skip the grid entirely until onPostExecute sets
				// it true again on the UI thread.
				sPredrawnBlocksReady = false;
				int square_size = BotPanel.BLOCK_SIZE;
				Canvas pc = new Canvas();
				// The arrays are replaced here, on the background thread, which is why readers
				// wait for sPredrawnBlocksReady rather than checking for null.
				sPredrawnEmpties = new Bitmap[2];
				sPredrawnReds = new Bitmap[16];
				sPredrawnGreens = new Bitmap[16];
				sPredrawnBlues = new Bitmap[16];
				// All 16 shade slots of each color get the same fill; the slot is picked per cell
				// by the low 4 bits of sCellColors.
				for (int i = 0; i < 16; i++) {
					// Solid blocks are opaque dark colors in RGB_565; otherwise the translucent
					// RED/GREEN/BLUE (alpha 96) need an alpha channel, hence ARGB_8888.
					Bitmap.Config config = Prefs.SOLID_BLOCKS ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
					sPredrawnReds[i] = Bitmap.createBitmap(square_size, square_size, config);
					sPredrawnGreens[i] = Bitmap.createBitmap(square_size, square_size, config);
					sPredrawnBlues[i] = Bitmap.createBitmap(square_size, square_size, config);
					
					pc.setBitmap(sPredrawnReds[i]);
					if (Prefs.SOLID_BLOCKS)
						pc.drawColor(Color.rgb(128, 0, 0));
					else
						pc.drawColor(RED);
					pc.setBitmap(sPredrawnGreens[i]);
					if (Prefs.SOLID_BLOCKS)
						pc.drawColor(Color.rgb(0, 128, 0));
					else
						pc.drawColor(GREEN);
					pc.setBitmap(sPredrawnBlues[i]);
					if (Prefs.SOLID_BLOCKS)
						pc.drawColor(Color.rgb(0, 0, 128));
					else
						pc.drawColor(BLUE);
				}
				// one-pixel white lines, horizontal and vertical
				sPredrawnEmpties[0] = Bitmap.createBitmap(BotPanel.BLOCK_SIZE, 1, Bitmap.Config.RGB_565);
				sPredrawnEmpties[1] = Bitmap.createBitmap(1, BotPanel.BLOCK_SIZE, Bitmap.Config.RGB_565);
				for (int x = 0; x < BotPanel.BLOCK_SIZE; x++) {
					// -1 is 0xFFFFFFFF, opaque white.
					sPredrawnEmpties[0].setPixel(x, 0, -1);
				}
				for (int y = 0; y < BotPanel.BLOCK_SIZE; y++) {
					sPredrawnEmpties[1].setPixel(0, y, -1);
				}
				return null;
			}
			
			@Override
			protected void onCancelled() {
				Log.i(LOGPREFIX, "** predrawn block init cancelled **");
			}
			
			@Override
			protected void onPostExecute(Void v) {
				Log.i(LOGPREFIX, "predrawn blocks ready!");
				sPredrawnBlocksReady = true;
			}
		}.execute(new Void[0]);
	}
	
	public void init(int wid, int hi, float speed, StageStates stage, int speedup) {
		mBlackHoles = new ArrayList<BlackHole>();
		mWarpers = new ArrayList<BlackHole>();
		sEnemies = new ArrayList<Enemy>();
		sHighestNumEnemies = 0;
		sNumKills = 0;
		
		// With speedup 0 this is 70000; with BOSS_SPEEDUP it becomes 38000, nearly doubling the
		// scroll step in update.
		MOVEMENT_RATE = DEFAULT_MOVEMENT_RATE - speedup;
		mStageState = stage;
		mSpeed = speed;
		sBitRect.left = 0;
		sBitRect.top = 0;
		sBitRect.right = wid;
		// For a width of 480 the rectangle is 480 by 2400 pixels, five times as tall as wide,
		// matching 10 by 50 cells.
		sBitRect.bottom = (int) ((wid * CELLS_DOWN * 1.0f) / CELLS_ACROSS);
				
		// For a width of 480 this is 10/480, so screen x 250 relative to the group maps to cell 5.
		mCellScaleX = CELLS_ACROSS / (1.0f * wid);
		mCellScaleY = mCellScaleX;
		
		// Must be cleared before initStage runs, since enemies added during stage setup go through
		// addEnemy, which adds sRestoredNumKills.
		if (!Prefs.sRestoringGame)
			Prefs.sRestoredNumKills = 0;
		// The stage fills mCells and the enemy/black hole lists; every step below derives from the
		// filled grid, so this order must be kept.
		mStageState.mStageInit.initStage(this);
		buildCellBitmap();
		
		mBorderSegments = mCells.findBitwiseBordersMono();
		
		// separate from mBorderSegments
		mDrawnSegments = mCells.findDrawnSegments();
	
		// Runs after buildCellBitmap because that method resets each solid cell's entry to its
		// bare color code with shade index 0.
		mCells.markPredrawnBorders(sCellColors);
		
		mX = 0;
		// The grid starts 45 block heights above the screen top and scrolls down into view through
		// update.
		mY = -(BotPanel.BLOCK_SIZE)* 45;
		mLastX = mX;
		mLastY = mY;
		// Both fixed-point values must be reset together with mX/mY, otherwise the next update
		// would jump back to the old position.
		mFixX = mX << 8;
		mFixY = mY << 8;
		// Needs mDrawnSegments from just above; the Path is built in group-local coordinates and
		// positioned by the canvas translation when drawn.
		buildPathForFasterSegments();
		mCaughtUp = true;
		mWarping = false;
		mReleasingWarper = null;
		sBackOutTime = false;
		sNoVisibleEnemies = false;
		
		// Zero counts make update refill both quick arrays from the new lists on its first pass.
		sEQAnum = 0;
		sBQAnum = 0;
		
		if (Prefs.sRestoringGame) {
			sHighestNumEnemies = Prefs.sRestoredHighNumEnemies;
			sNumKills = Prefs.sRestoredNumKills;
			Log.v(LOGPREFIX,"restored highest num enemy cnt of " + sHighestNumEnemies + " and num kills of " + sNumKills);
		} else {
			Prefs.sRestoredNumKills = 0;
		}
		// may have changed
		sActualPlayMode = BotPanel.actuallyPlaying();
	}
	
	public static void addEnemy(Enemy en) {
	    sEnemies.add(en);
	    // after a restored game, the restored kills count toward the total
        int newsize = sEnemies.size() + Prefs.sRestoredNumKills;
	    if (newsize > sHighestNumEnemies) {
	        sHighestNumEnemies = newsize;
	    }
	}
	
	// restore active state to all dormant enemies
	public static void activateDormants() {
	    // Only enemies whose state equals DORMANT are changed; every other state is left as is.
	    int num_enemies = sEnemies.size();
	    Enemy en = null;
        for (int i = 0; i < num_enemies; i++) {
            en = sEnemies.get(i);
            if (en.mEnemyState.equals(EnemyStates.DORMANT)) {
                en.activateEnemy();
            }
        }
	}
	
	
	public static void bumpKills() {
	    sNumKills++;
	}
	
	/**
	 * Alpha 96 of 255 keeps these translucent; all three are non-zero, which is what
	 * checkCellCollision relies on to tell solid cells from empty ones.
	 */
	public static final int RED = Color.argb(96,255,0,0);
	public static final int GREEN = Color.argb(96,0,255,0);
	public static final int BLUE = Color.argb(96,0,0,255);
	
	/**
	 * Rewrites both sBit and sCellColors from mCells; cells whose code is above CELL_BLUE match no
	 * branch and keep whatever pixel and entry they had before.
	 */
	public void buildCellBitmap() {
		for (int y = 0; y < CELLS_DOWN; y++) {
			for (int x = 0; x < CELLS_ACROSS; x++) {
				if (mCells.getCellColor(x, y) == CellBlockGroup.CELL_EMPTY) {
					sBit.setPixel(x, y, 0);
					sCellColors[x][y] = CELL_EMPTY;
				}
				else if (mCells.getCellColor(x, y) == CellBlockGroup.CELL_RED) {
					sBit.setPixel(x, y, RED);
					// The color code sits at bit 16 and up, leaving the low 4 bits (the predrawn
					// shade index) at 0; CELL_GREEN, for example, becomes 0x20000.
					sCellColors[x][y] = CELL_RED << 16;
				}
				else if (mCells.getCellColor(x, y) == CellBlockGroup.CELL_GREEN) {
					sBit.setPixel(x, y, GREEN);
					sCellColors[x][y] = CELL_GREEN << 16;
				}
				else if (mCells.getCellColor(x, y) == CellBlockGroup.CELL_BLUE) {
					sBit.setPixel(x, y, BLUE);
					sCellColors[x][y] = CELL_BLUE << 16;
				}
			}
		}
	}
	
	public void drawTorpedoTracker(PhotonTorpedo pt) {
	}
	
	public void moveCellBlockGroup(int dx, int dy) {
		// The offset is shifted into fixed point before adding; the shift back floors, so a fixed
		// value of -300 gives -2, not -1.
		mFixX += dx << 8;
		mX = mFixX >> 8;
		mFixY += dy << 8;
		mY = mFixY >> 8;
	}
	
	public void setCellBlockGroupXY(int x, int y) {
		// Any fractional fixed-point remainder is discarded here.
		mX = x;
		mFixX = (mX << 8);
		mY = y;
		mFixY = (mY << 8);
	}
	
	public void update(long gametime, long lasttime, float speed) {
		// Scroll step in fixed point: with height 800, speed 1, mSpeed 1, an elapsed difference of
		// 35 and MOVEMENT_RATE 70000, it is 800*256*35/70000 = 102, about 0.4 pixel.
		long VERTICAL_MOVEMENT_FACTOR = (long) (((BotPanel.mHeight << 8) * speed * (gametime - lasttime) / MOVEMENT_RATE) * mSpeed);
		// mLastY keeps the pre-move position; checkCollision uses it for the horizontal segment
		// line the torpedo crossed.
		mLastY = mY;
		mFixY = (int) (mFixY + VERTICAL_MOVEMENT_FACTOR);
		mY = mFixY >> 8;

		// need to update BlackHoles, too
		// quick arrays are refilled only when the count changes
		int num_blackholes = mBlackHoles.size();
		boolean copying = false;
		for (int i = 0; i < num_blackholes; i++) {
			BlackHole bh = null;
			// The quick array is used only while the count is strictly below its capacity; at 100
			// or more black holes every access goes to the list.
			if (num_blackholes < NUM_QUICK_BH) {
				// A count change is detected on the first iteration, which turns copying on for
				// the whole pass, so every slot is refreshed together.
				if (sBQAnum != num_blackholes) {
					copying = true;
					sBQAnum = num_blackholes;
				}
				if (copying) {
					bh = mBlackHoles.get(i);
					sBHQuickArray[i] = bh;
				} else {
					bh = sBHQuickArray[i];
				}
			} else {
				bh = mBlackHoles.get(i);
			}
			bh.update(gametime, lasttime);
			
			// a warper that scrolled off screen gets its partner a new pair
			if (bh.mType == BlackHole.TYPE_WARPER && !bh.mOffScreen) {
				int realy = bh.mY + mY;
				if (realy > BotPanel.mHeight) {
					bh.mOffScreen = true;
					
					// The partner that was paired with the departing warper gets a new warper that
					// is still on screen.
					BlackHole pairbh = bh.mPairedWarper;
					findNewPair(pairbh);
				}
			}
		}
		
		// Same scheme as the black holes, with the slots of NUM_QUICK_EN.
		int num_enemies = sEnemies.size();
		int onscreen_num = 0;
		copying = false;
		for (int i = 0; i < num_enemies; i++) {
			Enemy en = null;
			if (num_enemies < NUM_QUICK_EN) {
				if (sEQAnum != num_enemies) {
					copying = true;
					sEQAnum = num_enemies;
				}
				if (copying) {
					en = sEnemies.get(i);
					sEnemiesQuickArray[i] = en;
				} else {
					en = sEnemiesQuickArray[i];
				}
			} else {
				en = sEnemies.get(i);
			}

			en.update(gametime, lasttime, this);
			// An enemy counts as visible only while it is on and not flagged way off screen.
			if (!en.mWayOffScreen && en.mOn) {
				onscreen_num++;
			}
	    }
		// Both flags are only ever set true here; only the constructor and init clear them.
		if (mY > 1.5f * BotPanel.mHeight)
		    sBackOutTime = true;
	    if (onscreen_num == 0)
	        sNoVisibleEnemies = true;
	}
	
	
	private void findNewPair(BlackHole lonelybh) {
	    Random seeded = new Random(NEWPAIR_SEED);

        boolean foundone = false;
        int num_warpers = mWarpers.size();
        BlackHole bh = null;
        int randpair;
        
        // up to three random tries per warper
        for (int i = 0; i < (num_warpers * 3); i++) {
            randpair = seeded.nextInt(num_warpers);
            bh = mWarpers.get(randpair);
            // A candidate must be a warper, must not be the warper being re-paired and must still
            // be on screen.
            if (bh.mType == BlackHole.TYPE_WARPER && bh != lonelybh && !bh.mOffScreen) {
                foundone = true;
                lonelybh.mPairedWarper = bh;
                break;
            }
        }
        
        // didn't catch one
        if (!foundone) {
            // Pairing with itself is the fallback when every random try failed.
            lonelybh.mPairedWarper = lonelybh;
        }
	}
	
	public void draw(Canvas c, boolean drawenemies) {
		c.save();
		// After this translation, children and the segment Path draw in group-local coordinates;
		// restore undoes it.
		c.translate(mX, mY);
		// A null source rectangle uses the whole 10x50 bitmap, stretched to sBitRect so each pixel
		// becomes one block.
		c.drawBitmap(sBit, null, sBitRect, null);
		
		// Black holes are drawn only with drawenemies; otherwise only the bots are drawn.
		if (drawenemies) {
		
		int num_blackholes = mBlackHoles.size();
		for (int i = 0; i < num_blackholes; i++) {
			BlackHole bh = mBlackHoles.get(i);
			bh.draw(c);
		}

			int num_enemies = sEnemies.size();
			for (int i = 0; i < num_enemies; i++) {
				Enemy en = sEnemies.get(i);
				en.draw(c);
	        }

		} else {
			// only the bots
			int num_enemies = sEnemies.size();
			for (int i = 0; i < num_enemies; i++) {
				Enemy en = sEnemies.get(i);
				if (en.mType == Enemy.TYPE_BOT) {
					en.draw(c);
				}
	        }
		}
		
		// The outline Path is drawn last so it stays on top of the cells and sprites.
		drawSegmentsFaster(c);
		
		c.restore();
		
	}
	

	// draws only the black holes and enemies inside the window
	public void drawFASTER(Canvas c, boolean drawenemies, int camerashift) {

		c.save();
		c.translate(mX, mY);
		c.drawBitmap(sBit, null, sBitRect, null);
		
		if (drawenemies) {
		
		int actualY;
		int num_blackholes = mBlackHoles.size();
		for (int i = 0; i < num_blackholes; i++) {
			BlackHole bh = mBlackHoles.get(i);
			// Screen y of the black hole: its local y plus the group offset plus the camera shift;
			// only those strictly inside the window bounds are drawn.
			actualY = bh.mY + mY + camerashift;
			if (actualY > BotPanel.WINDOW_TOP && actualY < BotPanel.WINDOW_BOTTOM)
				bh.draw(c);
		}
		
			int num_enemies = sEnemies.size();
			for (int i = 0; i < num_enemies; i++) {
				Enemy en = sEnemies.get(i);
				actualY = en.mY + mY + camerashift;
				if (actualY > BotPanel.WINDOW_TOP && actualY < BotPanel.WINDOW_BOTTOM) {
					en.draw(c);
				}
	        }

		} else {
			// only the bots
			int num_enemies = sEnemies.size();
			for (int i = 0; i < num_enemies; i++) {
				Enemy en = sEnemies.get(i);
				// Bots are drawn whatever their position; the window test applies only when
				// drawenemies is set.
				if (en.mType == Enemy.TYPE_BOT) {
					en.draw(c);
				}
	        }
		}
		
		drawSegmentsFaster(c);
		
		c.restore();
		
	}
	
	
	// draws the visible rows from the predrawn block bitmaps instead of scaling sBit
	public void drawWithPredrawnBlocks(Canvas c, boolean drawenemies, int camerashift) {
	    // Nothing is drawn until the background build has finished; while it runs, the arrays
	    // may be new and still empty.
	    if (!sPredrawnBlocksReady)
	        return;
		c.save();

		// find top|bottom row in buffer
		int top_row = -(mY + camerashift) / BotPanel.BLOCK_SIZE;
		if (top_row < 0) {
			top_row = 0;
		} else if (top_row > (CELLS_DOWN - 1)) {
			top_row = (CELLS_DOWN - 1);
		}
		// One screen's worth of rows plus one more, so a partly visible row at the bottom is still
		// drawn; with height 800 and row 20 this is 37.
		int bottom_row = ((BotPanel.mHeight / BotPanel.BLOCK_SIZE) + top_row) + 1;
		if (bottom_row > (CELLS_DOWN - 1)) {
			bottom_row = CELLS_DOWN - 1;
		}

		// draw predrawn blocks
		int xoff, yoff;
		int index, color;
		// Blocks are drawn in screen coordinates before any translation; in the example yoff
		// starts at -1000 + 960 = -40, so row 20 is partly above the screen.
		yoff = mY + camerashift + (top_row * BotPanel.BLOCK_SIZE);
		for (int row = top_row; row <= bottom_row; row++) {
			xoff = 0;
			// Columns start at screen x 0, so mX is not applied to the blocks here.
			for (int col = 0; col < CELLS_ACROSS; col++) {
				color = sCellColors[col][row];
				// Low 4 bits pick one of the 16 shade bitmaps; the shift recovers the color code,
				// and empty cells draw nothing.
				index = color & 0xF;
				color = color >> 16;
				if (color == CELL_RED) {
					c.drawBitmap(sPredrawnReds[index], xoff, yoff, null);
				}
				if (color == CELL_GREEN) {
					c.drawBitmap(sPredrawnGreens[index], xoff, yoff, null);
				}
				if (color == CELL_BLUE) {
					c.drawBitmap(sPredrawnBlues[index], xoff, yoff, null);
				}
				xoff += BotPanel.BLOCK_SIZE;
			}
		yoff += BotPanel.BLOCK_SIZE;
		}
		
	// Translation happens only after the blocks, because the blocks above already include the
	// offset in yoff.
	c.translate(mX, mY + camerashift);
	
	if (drawenemies) {
	
	int actualY;
	int num_blackholes = mBlackHoles.size();
	for (int i = 0; i < num_blackholes; i++) {
		BlackHole bh = mBlackHoles.get(i);
		actualY = bh.mY + mY + camerashift;
		if (actualY > BotPanel.WINDOW_TOP && actualY < BotPanel.WINDOW_BOTTOM)
			bh.draw(c);
	}
	
		int num_enemies = sEnemies.size();
		for (int i = 0; i < num_enemies; i++) {
			Enemy en = sEnemies.get(i);
			actualY = en.mY + mY + camerashift;
			if (actualY > BotPanel.WINDOW_TOP && actualY < BotPanel.WINDOW_BOTTOM) {
				en.draw(c);
			}
        }

	} else {
		// only the bots
		int num_enemies = sEnemies.size();
		for (int i = 0; i < num_enemies; i++) {
			Enemy en = sEnemies.get(i);
			if (en.mType == Enemy.TYPE_BOT) {
				en.draw(c);
			}
        }
	}
	
	drawSegmentsFaster(c);
	
	c.restore();
	}
	
	

	// as drawWithPredrawnBlocks, but translates before drawing the blocks
	public void drawWithPredrawnBlocksExperimental(Canvas c, boolean drawenemies, int camerashift) {
	
	    if (!sPredrawnBlocksReady)
	        return;
		c.save();

		// Translating first means the block offsets below are group-local and mX also moves the
		// blocks.
		c.translate(mX, mY + camerashift);
		
		// find top|bottom row in buffer
		int top_row = -(mY + camerashift) / BotPanel.BLOCK_SIZE;
		if (top_row < 0) {
			top_row = 0;
		} else if (top_row > (CELLS_DOWN - 1)) {
			top_row = (CELLS_DOWN - 1);
		}
		int bottom_row = ((BotPanel.mHeight / BotPanel.BLOCK_SIZE) + top_row) + 1;
		if (bottom_row > (CELLS_DOWN - 1)) {
			bottom_row = CELLS_DOWN - 1;
		}

		// draw predrawn blocks
		int xoff, yoff;
		int index, color;
		// The canvas is already translated by mY plus the shift.
		yoff = top_row * BotPanel.BLOCK_SIZE;
		for (int row = top_row; row <= bottom_row; row++) {
			xoff = 0;
			for (int col = 0; col < CELLS_ACROSS; col++) {
				color = sCellColors[col][row];
				index = color & 0xF;
				color = color >> 16;
				
				if (color == CELL_RED) {
					c.drawBitmap(sPredrawnReds[index], xoff, yoff, null);
				}
				if (color == CELL_GREEN) {
					c.drawBitmap(sPredrawnGreens[index], xoff, yoff, null);
				}
				if (color == CELL_BLUE) {
					c.drawBitmap(sPredrawnBlues[index], xoff, yoff, null);
				}
				xoff += BotPanel.BLOCK_SIZE;
			}
		yoff += BotPanel.BLOCK_SIZE;
		}
	
	if (drawenemies) {
	
	int actualY;
	int num_blackholes = mBlackHoles.size();
	for (int i = 0; i < num_blackholes; i++) {
		BlackHole bh = mBlackHoles.get(i);
		actualY = bh.mY + mY + camerashift;
		if (actualY > BotPanel.WINDOW_TOP && actualY < BotPanel.WINDOW_BOTTOM)
			bh.draw(c);
	}
	
		int num_enemies = sEnemies.size();
		for (int i = 0; i < num_enemies; i++) {
			Enemy en = sEnemies.get(i);
			actualY = en.mY + mY + camerashift;
			if (actualY > BotPanel.WINDOW_TOP && actualY < BotPanel.WINDOW_BOTTOM) {
				en.draw(c);
			}
        }

	} else {
		// only the bots
		int num_enemies = sEnemies.size();
		for (int i = 0; i < num_enemies; i++) {
			Enemy en = sEnemies.get(i);
			if (en.mType == Enemy.TYPE_BOT) {
				en.draw(c);
			}
        }
	}
	
	drawSegmentsFaster(c);
	
	c.restore();
	}

	
	/**
	 * The Path reflects mDrawnSegments as they were at the last call; it must be rebuilt whenever
	 * that list is replaced.
	 */
	public void buildPathForFasterSegments() {
		mPath.reset();
		LineSegment currlineseg;
		for (int i = 0; i < mDrawnSegments.size(); i++) {
			currlineseg = mDrawnSegments.get(i);
			// For horizontal segments mConstant is the y and mFrom/mTo the x range; vertical
			// segments swap the roles.
			if (currlineseg.mType == LineSegment.TYPE_HORIZONTAL) {	// horizontal
				int fromY = currlineseg.mConstant;
				int toY = currlineseg.mConstant;
				int fromX = currlineseg.mFrom;
				int toX = currlineseg.mTo;
				mPath.moveTo(fromX, fromY);
				mPath.lineTo(toX, toY);
			}
			else {	// vertical
				int fromX = currlineseg.mConstant;
				int toX = currlineseg.mConstant;
				int fromY = currlineseg.mFrom;
				int toY = currlineseg.mTo;
				mPath.moveTo(fromX, fromY);
				mPath.lineTo(toX, toY);
			}
		}
	}
	
	public void drawSegmentsFaster(Canvas c) {
		c.drawPath(mPath, sStrokePaint);
	}
	
	/**
	 * Draws the same outline line by line, adding mX/mY to each endpoint instead of relying on a
	 * canvas translation.
	 */
	public void drawSegments(Canvas c) {
		LineSegment currlineseg;
		for (int i = 0; i < mDrawnSegments.size(); i++) {
			currlineseg = mDrawnSegments.get(i);
			if (currlineseg.mType == LineSegment.TYPE_HORIZONTAL) {
				// horizontal
				int fromY = currlineseg.mConstant + mY;
				int toY = currlineseg.mConstant + mY;
				int fromX = currlineseg.mFrom + mX;
				int toX = currlineseg.mTo + mX;
				c.drawLine(fromX, fromY, toX, toY, sStrokePaint);
			}
			else {
				// vertical
				int fromX = currlineseg.mConstant + mX;
				int toX = currlineseg.mConstant + mX;
				int fromY = currlineseg.mFrom + mY;
				int toY = currlineseg.mTo + mY;
				c.drawLine(fromX, fromY, toX, toY, sStrokePaint);
			}
		}
	}

	public boolean checkCellCollision(PhotonTorpedo pt) {
		// Screen position to cell: subtract the group origin, then scale; with width 480 and mX 0,
		// x 250 gives 250*10/480 = 5.2, truncated to column 5.
		int ptx = (int) ((pt.mX - mX) * mCellScaleX);
		int pty = (int) ((pt.mY - mY) * mCellScaleY);
		// The int cast truncates toward zero, so offsets just above -1 cell map to cell 0 and are
		// tested as inside.
		boolean outside = ptx < 0 || ptx >= CELLS_ACROSS || pty < 0 || pty >= CELLS_DOWN;
		int pixelcolor = 0;
		if (!outside)
			pixelcolor = sBit.getPixel(ptx,pty);
		// Points off the grid count as no collision here, unlike checkCellCollisionCellCoords.
		if (!outside && pixelcolor != 0) {	// not EMPTY
			return true;
		} else {
			return false;
		}
	}
	
	public boolean checkCellCollisionCoords(int x, int y) {
		int ptx = (int) ((x - mX) * mCellScaleX);
		int pty = (int) ((y - mY) * mCellScaleY);
		boolean outside = ptx < 0 || ptx >= CELLS_ACROSS || pty < 0 || pty >= CELLS_DOWN;
		int pixelcolor = 0;
		if (!outside)
			pixelcolor = sBit.getPixel(ptx,pty);
		if (!outside && pixelcolor != 0) {	// not EMPTY
			return true;
		} else {
			return false;
		}
	}
	

	// cell coords; anything off the field counts as a collision
	public boolean checkCellCollisionCellCoords(int x, int y) {
		// Off the field is treated as a collision, so callers stepping in cell units treat the
		// border as a wall.
		boolean outside = x < 0 || x >= CELLS_ACROSS || y < 0 || y >= CELLS_DOWN;
		if (outside)
			return true;
		int pixelcolor = mCells.getCellColor(x, y);
		// Only the three solid colors block; empty and every higher code return false.
		switch (pixelcolor) {
			case CELL_RED:
			case CELL_GREEN:
			case CELL_BLUE:
				return true;
		}
		return false;
	}
	
	// erode the 3x3 cells around the torpedo
	public void erodeBlocks(PhotonTorpedo pt) {
		int ptx = (int) ((pt.mX - mX) * mCellScaleX);
		int pty = (int) ((pt.mY - mY) * mCellScaleY);
		// The 3x3 square centered on the torpedo's cell is cleared, skipping cells beyond the grid
		// edges.
		int fromx = ptx - 1;
		int tox = ptx + 1;
		int fromy = pty - 1;
		int toy = pty + 1;
		for (int y = fromy; y <= toy; y++) {
			for (int x = fromx; x <= tox; x++) {
				if (x < CELLS_ACROSS && x >= 0 && (y < CELLS_DOWN) && y >= 0) {
					mCells.setCellColor(x, y, CELL_EMPTY);
				}
			}
		}

		// Only sBit, sCellColors and the collision segments are refreshed here; mDrawnSegments and
		// the outline Path are not recomputed.
		buildCellBitmap();
		mBorderSegments = mCells.findBitwiseBordersMono();
	}
	
	// reflects the torpedo off every border segment it crossed since its last position
	public boolean checkCollision(PhotonTorpedo pt, boolean debug) {
		boolean collision = false;
		// Only torpedoes that are on and either launched or laying mines can bounce; anything else
		// returns false at once.
		if (!(pt.mOn && (pt.mTorpedoState.equals(TorpedoStates.LAUNCHED)
				|| pt.mTorpedoState.equals(TorpedoStates.LAYINGMINES))))
			return false;
		
		LineSegment segment;
		int num_segments = mBorderSegments.size();
		// Every segment is tested, so one call can reflect the torpedo off several segments;
		// sCURR_COLLIDE_NUM ends up holding the last index hit.
		for (int s = 0; s < num_segments; s++) {
			segment = mBorderSegments.get(s);
			if (s == DEBUG_SEGMENT_NUM)
				FOUND_SEGMENT = true;

			int constant;
			int from;
			int to;
			if (segment.mType == LineSegment.TYPE_HORIZONTAL) {	// horizontal
				// Uses the previous group y, matching the torpedo's previous position on the same
				// frame; e.g. mConstant 96 with mLastY -500 gives a line at -404.
				constant = segment.mConstant + mLastY;
				// The range is sorted into ascending order and widened at each end by the
				// segment's extension counts times EXT_SIZE.
				if (segment.mTo > segment.mFrom) {
					from = segment.mFrom - segment.mExtendFrom * BotPanel.EXT_SIZE + this.mX;
					to = segment.mTo + segment.mExtendTo * BotPanel.EXT_SIZE + this.mX;
				} else {
					from = segment.mTo - segment.mExtendTo * BotPanel.EXT_SIZE + this.mX;
					to = segment.mFrom + segment.mExtendFrom * BotPanel.EXT_SIZE + this.mX;
				}
				// debug hook for near misses
				if (debug && pt.mX >= from - 5 && pt.mX <= to + 5
						&& (segment.mOutside >= 0 || (pt.mLastY > constant + 10 || pt.mY <= constant - 10)
								&& (pt.mLastY >= constant + 10 || pt.mY < constant - 10))
						&& segment.mOutside > 0
						&& (pt.mLastY < constant - 10 || pt.mY >= constant + 10)
						&& pt.mLastY > constant - 10) {
					int debugy = pt.mY;
				}
				// mOutside sets which direction counts as a crossing: negative means moving down
				// across the line (last y at or above, new y at or below), positive means moving
				// up.
				if (pt.mX >= from && pt.mX <= to
						&& ((segment.mOutside < 0 && pt.mLastY <= constant && pt.mY >= constant)
						|| (segment.mOutside > 0 && pt.mLastY >= constant && pt.mY <= constant))) {
					collision = true;
					sCURR_COLLIDE_NUM = s;
					// The reflection uses the line's current screen y, recomputed with mY rather
					// than mLastY.
					constant = segment.mConstant + this.mY;
					pt.reflectAgainstHorizontal(constant, segment.mOutside);
					pt.mNormY = -pt.mNormY;
				}
			}
			else {	// vertical
				// Vertical segments use the current mX and mY only; mLastX is not applied.
				constant = segment.mConstant + this.mX;
				if (segment.mTo > segment.mFrom) {
					from = segment.mFrom - segment.mExtendFrom * BotPanel.EXT_SIZE + this.mY;
					to = segment.mTo + segment.mExtendTo * BotPanel.EXT_SIZE + this.mY;
				} else {
					from = segment.mTo - segment.mExtendTo * BotPanel.EXT_SIZE + this.mY;
					to = segment.mFrom + segment.mExtendFrom * BotPanel.EXT_SIZE + this.mY;
				}
				// debug hook for near misses
				if (debug && pt.mX >= from - 5 && pt.mX <= to + 5
						&& (segment.mOutside >= 0 || (pt.mLastX > constant + 10 || pt.mX <= constant - 10)
								&& (pt.mLastX >= constant + 10 || pt.mX < constant - 10))
						&& segment.mOutside > 0
						&& (pt.mLastX < constant - 10 || pt.mX >= constant + 10)
						&& pt.mLastX > constant - 10) {
					int debugx = pt.mX;
				}
				// Same crossing rule along x: negative mOutside catches rightward crossings,
				// positive catches leftward ones.
				if (pt.mY >= from && pt.mY <= to
						&& ((segment.mOutside < 0 && pt.mLastX <= constant && pt.mX >= constant)
						|| (segment.mOutside > 0 && pt.mLastX >= constant && pt.mX <= constant))) {
					collision = true;
					sCURR_COLLIDE_NUM = s;
					pt.reflectAgainstVertical(constant, segment.mOutside);
					pt.mNormX = -pt.mNormX;
				}
			}
		}
		return collision;
	}
	
	public boolean inBlock(PhotonTorpedo pt) {
		if (!(pt.mOn && (pt.mTorpedoState.equals(TorpedoStates.LAUNCHED)
				|| pt.mTorpedoState.equals(TorpedoStates.LAYINGMINES))))
			return false;
		// Integer division, so screen offsets between -BLOCK_SIZE and 0 also land in column or row
		// 0.
		int px = (pt.mX - mX) / BotPanel.BLOCK_SIZE;
		int py = (pt.mY - mY) / BotPanel.BLOCK_SIZE;
		if (px >= 0 && px < CELLS_ACROSS && py >= 0 && py < CELLS_DOWN) {
			int collision_color = mCells.getCellColor(px, py);
			// Any non-empty code counts, including codes above CELL_BLUE.
			return collision_color != CELL_EMPTY;
		}
		return false;
	}
	
	public boolean inBlockOrOffField(Enemy en) {
		// Enemy coordinates are group-local, so no group offset is subtracted.
		int ex = en.mX / BotPanel.BLOCK_SIZE;
		int ey = en.mY / BotPanel.BLOCK_SIZE;
		// The explicit mX/mY non-negative checks are needed because integer division would
		// otherwise map small negative positions to cell 0.
		if (en.mX >= 0 && en.mY >= 0 && ex >= 0 && ex < CELLS_ACROSS && ey >= 0 && ey < CELLS_DOWN) {
			int collision_color = mCells.getCellColor(ex, ey);
			return collision_color != CELL_EMPTY;
		}
		// Positions off the grid report true, so callers treat the field edge like a block.
		return true;
	}
	
	public void checkPathBend(PhotonTorpedo pt, long timedelta) {
		int num_blackholes = mBlackHoles.size();
		for (int i = 0; i < num_blackholes; i++) {
			BlackHole bh = mBlackHoles.get(i);
			// Each black hole gets the group offset so it can compare its local position with the
			// torpedo's screen position.
			bh.bend(mX, mY, pt, this, timedelta);
		}
	}
	
	// only threatening runners check for fear
	public void checkRunnerFear(PhotonTorpedo pt) {
		int num_enemies = sEnemies.size();
		for (int i = 0; i < num_enemies; i++) {
			Enemy en = sEnemies.get(i);
			// Both conditions must hold: the enemy is a runner and is currently in the THREATENING
			// state.
			if (en.mEnemyState.equals(EnemyStates.THREATENING) && en.mType == Enemy.TYPE_RUNNER) {
				en.checkFear(mX, mY, pt, this);
			}
		}
	}
	
	public long mWarpStartTime;
	public boolean mWarping = false;	// in warp mode
	public BlackHole mReleasingWarper;
	
	/**
	 * Set true by the constructor and init; not read or changed elsewhere in this class.
	 */
	public boolean mCaughtUp = true;
	public StageStates mStageState;
	
	/**
	 * Quick arrays are used only for counts strictly below these sizes, so at most 149 enemies and
	 * 99 black holes are ever stored in them.
	 */
	public static final int NUM_QUICK_EN = 150;
	public static final int NUM_QUICK_BH = 100;
}
