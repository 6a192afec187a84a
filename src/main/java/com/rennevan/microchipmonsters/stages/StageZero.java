/*
 * Builds the fixed first stage near the bottom of the grid. Rows are written as 50-iy, so iy 2..9
 * covers rows 48 up to 41. Color layers are painted in order, each overwriting the last, then two
 * bender black holes and three squatters are placed, with the enemies added straight to
 * CellBlockGroup.sEnemies.
 */
package com.rennevan.microchipmonsters.stages;

import com.rennevan.microchipmonsters.BotPanel;
import com.rennevan.microchipmonsters.CellBlockGroup;
import com.rennevan.microchipmonsters.enemies.BlackHole;
import com.rennevan.microchipmonsters.enemies.Enemy;

public class StageZero extends StageInitializer
{
	@Override
	public void initStage(CellBlockGroup cbg)
	{
		super.initStage(cbg);

		int ix, iy;
                // fill with color 1
		for(iy=2;iy<10;iy++) {
			for(ix=0;ix<10;ix++) {
				cbg.mCells.setCellColor(ix, 50-iy, 1);
			}
		}
		// big ol' central space color 2
		for(iy=2;iy<7;iy++) {
			// Cells x 5..8 on rows 44..48 become color 2.
			for(ix=5;ix<9;ix++) {
				cbg.mCells.setCellColor(ix, 50-iy, 2);
			}
		}

		// BLACKHOLE space
		for(iy=3;iy<8;iy++) {
			// Free area x 2..5 on rows 43..47; the next loop opens row 45 across to x 8.
			for(ix=2;ix<6;ix++) {
				cbg.mCells.setCellColor(ix, 50-iy, 0);
			}
		}
		for(iy=5;iy<6;iy++) {
			for(ix=2;ix<9;ix++) {
		        	cbg.mCells.setCellColor(ix, 50-iy, 0);
			}
		}

		cbg.mCells.setCellColor(2, 48, 0);
				
		// initial square space color 3
		for(iy=4;iy<7;iy++) {
			// Painted after the free area, so x 2 on rows 44..46 becomes color 3 rather than
			// staying 0.
			for(ix=1;ix<3;ix++) {
		        	cbg.mCells.setCellColor(ix, 50-iy, 3);
			}
		}

		BlackHole bh = new BlackHole(BotPanel.mWidth, BotPanel.mHeight, BlackHole.TYPE_BENDER);
		bh.setXY(4, 45);
		cbg.mBlackHoles.add(bh);
		
		BlackHole bh1 = new BlackHole(BotPanel.mWidth, BotPanel.mHeight, BlackHole.TYPE_BENDER);
		// This black hole and the squatters at rows 36 and 31 lie above row 41, outside the block
		// this method paints.
		bh1.setXY(4, 33);
		cbg.mBlackHoles.add(bh1);

		cbg.mCells.setCellColor(3, 48, 0);
		cbg.mCells.setCellColor(4, 48, 0);
		cbg.mCells.setCellColor(5, 48, 0);

		Enemy en = new Enemy(BotPanel.mWidth,BotPanel.mHeight,Enemy.TYPE_SQUATTER,0,false);
		en.setXY(6,45);
		en.activateEnemy();
		CellBlockGroup.sEnemies.add(en);

		Enemy en1 = new Enemy(BotPanel.mWidth,BotPanel.mHeight,Enemy.TYPE_SQUATTER,0,false);
		en1.setXY(4,36);
		en1.activateEnemy();
	        CellBlockGroup.sEnemies.add(en1);

		Enemy en2 = new Enemy(BotPanel.mWidth,BotPanel.mHeight,Enemy.TYPE_SQUATTER,0,false);
		en2.setXY(4,31);
		en2.activateEnemy();
	        CellBlockGroup.sEnemies.add(en2);

    }
}
