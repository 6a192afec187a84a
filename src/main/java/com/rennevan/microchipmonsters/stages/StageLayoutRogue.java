/*
 * Builds a procedural stage from a 64-bit seed, so a given seed reproduces its layout. initStage
 * seeds the shared Random and paints a colored border and random bars. It then calls
 * fixCaticorners to break diagonal-only contacts, and places enemies, spawners, bender black holes
 * and warper pairs on free cells. The static sCellMarkers grid records every painted or occupied
 * cell, and both the placement loops and fixCaticorners read it. When a saved game is being
 * restored, the same random draws are still consumed but generated enemies are not created; the
 * saved live enemies are added instead.
 */
package com.rennevan.microchipmonsters.stages;

import android.util.Log;

import com.rennevan.microchipmonsters.BotPanel;
import com.rennevan.microchipmonsters.CellBlockGroup;
import com.rennevan.microchipmonsters.GameSave;
import com.rennevan.microchipmonsters.Prefs;
import com.rennevan.microchipmonsters.RogueData;
import com.rennevan.microchipmonsters.enemies.BlackHole;
import com.rennevan.microchipmonsters.enemies.Enemy;

import java.math.BigInteger;
import java.util.Random;

public class StageLayoutRogue extends StageInitializer {

	public static final boolean CHECK_SEED = false;
	
	public static final String LOGPREFIX = "STAGELAYOUTROGUE";
	public static final boolean HARDCODED_ROGUE_STAGES = true;

	public static final int CELLS_ACROSS = 10;
	public static final int CELLS_DOWN = 50;	

	private static final int BAR_RANGE_OFFSET=10;
	private static final int BAR_RANGE=6;
	private static final int BAR_LENGTH_VERT=8; //number of cells in a vertical barrier
	private static final int BAR_LENGTH_HORZ=6;
	private static final int BLACKHOLE_RANGE_OFFSET=1;
	private static final int BLACKHOLE_RANGE=10;
	private static final int ENEMY_RANGE_OFFSET=10;
	private static final int ENEMY_RANGE=6;
	private static final int SPAWNER_RANGE=3;
	private static final int SPAWNER_RANGE_OFFSET=0;
	private static final int WARPER_RANGE=4;
	private static final int WARPER_RANGE_OFFSET=0;
	public static final int BIT_RANGE=(1<<6);
	public static final int BIT_DIRECTION=(1<<7);
	private static final int COLOR_CHANGE_ODDS=12;
	

    /**
     * Occupancy grid indexed [x][y]: true for border, bar and fixup cells and for any cell given
     * an enemy or black hole. It is static and so shared by all instances, which is why initStage
     * clears it before building.
     */
    private static boolean[][] sCellMarkers = new boolean[CELLS_ACROSS][CELLS_DOWN];
	
	public static final int[] sMapping = {
		 /*0*/ 0 , 
		 /*1*/ 1 , 
		 /*2*/ 2 , 
		 /*3*/ 3 , 
		 /*4*/ 4 , 
		 /*5*/ 5 ,
		 /*6*/ 6 , 
		 /*7*/ 7 , 
		 /*8*/ 8 , 
		 /*9*/ 9 , 
		/*10*/ 10, 
		/*11*/ 11, 
		/*12*/ 12,
		/*13*/ 13, 
		/*14*/ 14, 
		/*15*/ 15, 
		/*16*/ 16, 
		/*17*/ 17, 
		/*18*/ 18, 
		/*19*/ 19, 
		/*20*/ 20, 
		/*21*/ 21, 
		/*22*/ 22, 
		/*23*/ 23, 
		/*24*/ 24, 
		/*25*/ 25, 
		/*26*/ 26, 
		/*27*/ 27, 
		/*28*/ 28, 
		/*29*/ 29, 
		/*30*/ 30, 
		/*31*/ 31, 
		/*32*/ 32, 
		/*33*/ 33, 
		/*34*/ 34, 
		/*35*/ 35, 
		/*36*/ 36, 
		/*37*/ 37, 
		/*38*/ 38, 
		/*39*/ 39, 
		/*40*/ 40, 
		/*41*/ 41, 
		/*42*/ 0, 
		/*43*/ 0, 
		/*44*/ 0, 
		/*45*/ 0, 
		/*46*/ 0, 
		/*47*/ 0, 
		/*48*/ 0, 
		/*49*/ 0, 
		/*50*/ 0, 
		/*51*/ 0, 
		/*52*/ 0, 
		/*53*/ 0, 
		/*54*/ 0, 
		/*55*/ 0, 
		/*56*/ 0, 
		/*57*/ 0, 
		/*58*/ 0, 
		/*59*/ 0, 
		/*60*/ 0, 
		/*61*/ 0, 
		/*62*/ 0, 
		/*63*/ 0, 
		/*64*/ 64, 
	};

	//
	//
	//
	//   UNUSED FOR ROGUE STAGES
	//
	//
	//
	public static final int LAYOUTSIZE=500; // (Width * Height) cells in a stage
	public static byte stageData[] = new byte[LAYOUTSIZE];
	//
	//
	//
	
    private static Random RandGen = new Random();
    /**
     * Seed of the stage most recently built, also passed to Prefs.setCurrentRogueSeed.
     */
    public    long        mSeed;
	
	/**
	 * Holds the first warper of the pair being placed; reset to null at the start of each
	 * initStage.
	 */
	private BlackHole mLastWarper = null;

    /**
     * The resource id is ignored; the layout comes from the seed alone.
     */
    public StageLayoutRogue(int resid)
    {
    }

	
	// Breaks up diagonal-only contacts between marked cells by flipping one cell of the 2x2 block
	public void fixCaticorners(CellBlockGroup cbg) {
		
		// Left cells run x 1..7 and top cells y 1..48, so column 0, column 9 and row 0 are never
		// flipped. Blocks are checked in order, so a flip can create or remove a pattern in a
		// block checked later.
		for (int iy=1; iy<CELLS_DOWN-1; iy++) {
			for (int ix=1; ix<CELLS_ACROSS-2; ix++) {

				// Matches only a block where one diagonal is marked and the other is empty.
				// Example: (3,5) and (4,6) marked, with (4,5) and (3,6) free, triggers a flip.
				if(
					(sCellMarkers[ix  ][iy ] && sCellMarkers[ix+1][iy+1] && !sCellMarkers[ix+1][iy  ] && !sCellMarkers[ix  ][iy+1])
					||
					(!sCellMarkers[ix  ][iy ] && !sCellMarkers[ix+1][iy+1] && sCellMarkers[ix+1][iy  ] && sCellMarkers[ix  ][iy+1])
				)
				{
					int flipx = 0;
					int flipy = 0;
				
					// Flipping any one of the four cells leaves three or one marked, which ends
					// the diagonal-only contact; the choice comes from the seeded generator, so
					// the fix is the same for a given seed.
					switch (RandGen.nextInt(4)) {
						case 0: flipx=ix  ; flipy=iy  ; break;
						case 1: flipx=ix+1; flipy=iy  ; break;
						case 2: flipx=ix  ; flipy=iy+1; break;
						case 3: flipx=ix+1; flipy=iy+1; break;
						default: break;
					}
					
					// Clearing paints color 0, the free color the placement loops look for;
					// filling paints a random color 1..3, so marker and color stay in step.
					if(sCellMarkers[flipx][flipy]) {
						sCellMarkers[flipx][flipy] = false;
						cbg.mCells.setCellColor(flipx,flipy, 0);
					}
					else {
						sCellMarkers[flipx][flipy] = true;
						cbg.mCells.setCellColor(flipx,flipy, 1+RandGen.nextInt(3));						
					}
					
					Log.v(LOGPREFIX, "FIXED caticorner problem at "+ix+","+iy);
				}
			}
		}
	}

	
	
	@Override
	public void initStage(CellBlockGroup cbg) {
		super.initStage(cbg);

		mLastWarper=null;

		int ix, iy;
		
		// On restore the saved seed is reused. Otherwise the hex string for the next rogue stage
		// number is parsed, and longValue keeps only the low 64 bits of the parsed value.
		if(Prefs.sRestoringGame) {
			mSeed=Prefs.sRestoredRogueSeed;
			Log.v(LOGPREFIX, "Restored ROGUE STAGE seed="+mSeed);					
		} else {
			mSeed=(new BigInteger(RogueData.sSeeds[Prefs.getNextRogueStageNum()], 16)).longValue();
			Log.v(LOGPREFIX, "USING seed="+mSeed);
		}
		Log.v(LOGPREFIX, "--- or "+Long.toHexString(mSeed));
		
		Prefs.setCurrentRogueSeed(mSeed);
		
		// Seeding before any draw is what makes the whole layout a function of mSeed.
		RandGen.setSeed(mSeed);

		for(iy=0;iy<CELLS_DOWN;iy++) {
			for(ix=0;ix<CELLS_ACROSS;ix++) {
				sCellMarkers[ix][iy] = false;
			}
		}

		// The border runs down the left column, then across the top row, then down the right
		// column, carrying one color that changes when nextInt(12) returns 0 or 1, about one cell
		// in six. The bottom row is not bordered, and the two top corners are painted twice and
		// keep the later color.
		int currbgcolor = 1 + RandGen.nextInt(3);
		ix=0;
		for(iy=0;iy<CELLS_DOWN;iy++) {
			cbg.mCells.setCellColor(ix, iy, currbgcolor);
			sCellMarkers[ix][iy] = true;
			if(RandGen.nextInt(COLOR_CHANGE_ODDS)<=1) { // only sometimes change colors
			   	  currbgcolor = 1 + RandGen.nextInt(3);
			}
		}
		iy=0;
		for(ix=0;ix<CELLS_ACROSS;ix++) {
			cbg.mCells.setCellColor(ix, iy, currbgcolor);
			sCellMarkers[ix][iy] = true;
			if(RandGen.nextInt(COLOR_CHANGE_ODDS)<=1) { // only sometimes change colors
			   	  currbgcolor = 1 + RandGen.nextInt(3);
			}
		}
		ix=CELLS_ACROSS-1;
		for(iy=0;iy<CELLS_DOWN;iy++) {
			cbg.mCells.setCellColor(ix, iy, currbgcolor);
			sCellMarkers[ix][iy] = true;
			if(RandGen.nextInt(COLOR_CHANGE_ODDS)<=1) { // only sometimes change colors
			   	  currbgcolor = 1 + RandGen.nextInt(3);
			}
		}

		
		// BARRIERS
		int num_bars=RandGen.nextInt(BAR_RANGE)+BAR_RANGE_OFFSET;
		int x1, y1, x, y, dx, dy;
		// Between 10 and 15 bars. Each starts anywhere and runs right for 6 cells or down for 8;
		// only the moving axis ends the loop because the other stays at its start. Cells past the
		// edge are skipped, so a horizontal bar from x1=7 paints only x 7, 8 and 9.
		for(int i=0;i<num_bars;i++){
			int curr_color = 1+RandGen.nextInt(3);
			x1=RandGen.nextInt(CELLS_ACROSS);
			y1=RandGen.nextInt(CELLS_DOWN);
			if(RandGen.nextBoolean()) {
				dx=1;
				dy=0;
			} else {
				dx=0;
				dy=1;
			}
			for(x=x1,y=y1;x<x1+BAR_LENGTH_HORZ&&y<y1+BAR_LENGTH_VERT;x+=dx,y+=dy) {
				if(x<CELLS_ACROSS&&y<CELLS_DOWN) {
					cbg.mCells.setCellColor(x,y, curr_color);
					sCellMarkers[x][y] = true;
				}
			}
		}

		//
		// Caticorner fix up
		//

		fixCaticorners(cbg);
        
		// ENEMIES
        int num_enemies=RandGen.nextInt(ENEMY_RANGE)+ENEMY_RANGE_OFFSET;
        int type;
        int range;
        boolean direction_flip;
        // Between 10 and 15 enemies. Each takes a random cell that is both color 0 and unmarked,
        // drawing again until one is found.
        for(int i=0;i<num_enemies;i++){
        	do {
        		x=RandGen.nextInt(CELLS_ACROSS);
        		y=RandGen.nextInt(CELLS_DOWN);
        	} while(cbg.mCells.getCellColor(x, y) != 0 || sCellMarkers[x][y] == true);

        	// Type 1..6. Type 1 gets range 0 and no flip; types 2..6 get a random flip and range 1
        	// or 2.
        	type = RandGen.nextInt(6)+1;
            direction_flip=false;
            range=0;
            if(type>1){
            	direction_flip = RandGen.nextBoolean();
                range = RandGen.nextInt(2)+1;
            }
            
            // While restoring, the draws above are still consumed and the cell still marked, so
            // later objects land where this seed first put them; only the Enemy creation is
            // skipped.
            if(!Prefs.sRestoringGame) {
				Enemy en = new Enemy(BotPanel.mWidth,BotPanel.mHeight,type,range,direction_flip);
				en.setXY(x,y);
				en.activateEnemy();
				CellBlockGroup.addEnemy(en);
            }
			sCellMarkers[x][y] = true;
        }

        // SPAWNERS
        num_enemies=RandGen.nextInt(SPAWNER_RANGE)+SPAWNER_RANGE_OFFSET;
        // There are 0 to 2 spawners, each with range 1..8.
        for(int i=0;i<num_enemies;i++){
        	do {
        		x=RandGen.nextInt(CELLS_ACROSS);
        		y=RandGen.nextInt(CELLS_DOWN);
        	} while(cbg.mCells.getCellColor(x, y) != 0 || sCellMarkers[x][y] == true);

        	type = Enemy.TYPE_SPAWNER;
            direction_flip=false;
            range = RandGen.nextInt(8)+1;
            
            if(!Prefs.sRestoringGame) {
				Enemy en = new Enemy(BotPanel.mWidth,BotPanel.mHeight,type,range,direction_flip);
				en.setXY(x,y);
				en.activateEnemy();
				CellBlockGroup.addEnemy(en);
            }
			sCellMarkers[x][y] = true;
        }
        
        
        // BLACK HOLES
        num_enemies=RandGen.nextInt(BLACKHOLE_RANGE)+BLACKHOLE_RANGE_OFFSET;
        // There are 1 to 10 bender black holes.
        for(int i=0;i<num_enemies;i++){
        	do {
        		x=RandGen.nextInt(CELLS_ACROSS);
        		y=RandGen.nextInt(CELLS_DOWN);
        	} while(cbg.mCells.getCellColor(x, y) != 0 || sCellMarkers[x][y] == true);
        	
			// Black holes are created even on restore, because the restore branch at the end only
			// re-adds enemies.
			BlackHole bh = new BlackHole(BotPanel.mWidth, BotPanel.mHeight, BlackHole.TYPE_BENDER);
			bh.setXY(x,y);
			cbg.mBlackHoles.add(bh);
			sCellMarkers[x][y] = true;
        }
        
        // WARPER pairs
        num_enemies=RandGen.nextInt(WARPER_RANGE)+WARPER_RANGE_OFFSET;
        // There are 0 to 3 warper pairs. Each warper is a TYPE_WARPER BlackHole added to both
        // mBlackHoles and mWarpers, and the second of each pair is paired to the first.
        for(int i=0;i<num_enemies;i++){
        	do {
        		x=RandGen.nextInt(CELLS_ACROSS);
        		y=RandGen.nextInt(CELLS_DOWN);
        	} while(cbg.mCells.getCellColor(x, y) != 0 || sCellMarkers[x][y] == true);
        	
			BlackHole bh1 = new BlackHole(BotPanel.mWidth, BotPanel.mHeight, BlackHole.TYPE_WARPER);
			bh1.setXY(x,y);
			cbg.mBlackHoles.add(bh1);
			cbg.mWarpers.add(bh1);
			sCellMarkers[x][y] = true;
			
			// Remember the first warper so the second one below can be paired with it.
			mLastWarper = bh1;

        	do {
        		x=RandGen.nextInt(CELLS_ACROSS);
        		y=RandGen.nextInt(CELLS_DOWN);
        	} while(cbg.mCells.getCellColor(x, y) != 0 || sCellMarkers[x][y] == true);

			BlackHole bh2 = new BlackHole(BotPanel.mWidth, BotPanel.mHeight, BlackHole.TYPE_WARPER);
			bh2.setXY(x,y);
			cbg.mBlackHoles.add(bh2);
			cbg.mWarpers.add(bh2);
			sCellMarkers[x][y] = true;
			
			// Both warpers are marked before pairing, so the second can never land on the first
			// one's cell.
			bh2.pair(mLastWarper);
        }
        

		// Saved live enemies are finished, activated and added after generation, taking the place
		// of the enemies skipped above.
		if(Prefs.sRestoringGame) {
           	int numLiveEnemies = GameSave.sLiveEnemies.size();
        	for(int i=0;i<numLiveEnemies;i++) {
        		Enemy resEn = GameSave.sLiveEnemies.get(i);
        		resEn.finishRestoredInit();
				resEn.activateEnemy();
				CellBlockGroup.addEnemy(resEn);
        	}
		}

	}  

}
