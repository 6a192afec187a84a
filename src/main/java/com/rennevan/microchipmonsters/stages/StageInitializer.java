/*
 * Sets the colour of every cell in a CellBlockGroup's grid to 0; StageLayoutNew calls this first
 * before laying out a stage.
 */
package com.rennevan.microchipmonsters.stages;

import com.rennevan.microchipmonsters.CellBlockGroup;

public abstract class StageInitializer {

	public void initStage(CellBlockGroup cbg) {
		for (int y = 0; y < CellBlockGroup.CELLS_DOWN; y++) {
			for (int x = 0; x < CellBlockGroup.CELLS_ACROSS; x++) {
				cbg.mCells.setCellColor(x, y, 0);
			}
		}
	}
}
