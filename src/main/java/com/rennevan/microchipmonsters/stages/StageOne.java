/*
 * Builds a fixed hand-made stage: the whole grid is filled with color 1, color-0 corridors are
 * carved out of it, and two bender black holes and three squatter enemies are placed at fixed
 * cells.
 */
package com.rennevan.microchipmonsters.stages;

import com.rennevan.microchipmonsters.BotPanel;
import com.rennevan.microchipmonsters.CellBlockGroup;
import com.rennevan.microchipmonsters.enemies.BlackHole;
import com.rennevan.microchipmonsters.enemies.Enemy;

public class StageOne extends StageInitializer
{
    @Override
    public void initStage(CellBlockGroup cbg) {
		super.initStage(cbg);
       
		int ix, iy;
		
		// Fill first; every carve below overwrites this color.
		for(iy=0;iy<CellBlockGroup.CELLS_DOWN;iy++) {
			for(ix=0;ix<CellBlockGroup.CELLS_ACROSS;ix++) {
				cbg.mCells.setCellColor(ix, iy, 1);
			}
		}
		
		// These are two 2-wide vertical channels: x 2..3 from row 25 to the bottom, and x 6..7
		// from row 0 to row 26. The band at rows 24..26 joins them.
		for(iy=25;iy<50;iy++) {
			for(ix=2;ix<4;ix++) {
				cbg.mCells.setCellColor(ix, iy, 0);
			}
		}
		for(iy=0;iy<=26;iy++) {
			for(ix=6;ix<8;ix++) {
				cbg.mCells.setCellColor(ix, iy, 0);
			}
		}
		// Horizontal cuts on rows 46, 41 and 36 span x 1..8, while rows 45 and 47 reach only x 4.
		for(ix=1;ix<9;ix++) {
			cbg.mCells.setCellColor(ix, 46, 0);
		}
		for(ix=1;ix<5;ix++) {
			cbg.mCells.setCellColor(ix, 47, 0);
		}
		for(ix=1;ix<5;ix++) {
			cbg.mCells.setCellColor(ix, 45, 0);
		}
		for(ix=1;ix<9;ix++) {
			cbg.mCells.setCellColor(ix, 41, 0);
		}
		for(ix=1;ix<9;ix++) {
			cbg.mCells.setCellColor(ix, 36, 0);
		}
		for(iy=24;iy<=26;iy++) {
			for(ix=1;ix<9;ix++) {
				cbg.mCells.setCellColor(ix, iy, 0);
			}
		}
		
		// Each black hole and enemy sits on a carved cell, e.g. (3,46) on row 46 and (2,33) in the
		// x 2..3 channel, so moving one off the corridors also needs the carving changed.
		BlackHole bh = new BlackHole(BotPanel.mWidth, BotPanel.mHeight, BlackHole.TYPE_BENDER);
		bh.setXY(3, 46);
		cbg.mBlackHoles.add(bh);
	
		BlackHole bh1 = new BlackHole(BotPanel.mWidth, BotPanel.mHeight, BlackHole.TYPE_BENDER);
		bh1.setXY(2,33);
		cbg.mBlackHoles.add(bh1);

		Enemy en = new Enemy(BotPanel.mWidth,BotPanel.mHeight,Enemy.TYPE_SQUATTER,0,false);
		en.setXY(8,46);
		en.activateEnemy();
		CellBlockGroup.addEnemy(en);
		
		Enemy en1 = new Enemy(BotPanel.mWidth,BotPanel.mHeight,Enemy.TYPE_SQUATTER,0,false);
		en1.setXY(2,41);
		en1.activateEnemy();
		CellBlockGroup.addEnemy(en1);
		
		Enemy en2 = new Enemy(BotPanel.mWidth,BotPanel.mHeight,Enemy.TYPE_SQUATTER,0,false);
		en2.setXY(8,36);
		en2.activateEnemy();
		CellBlockGroup.addEnemy(en2);
    }
}
