/*
 * Builds a stage from a 500-byte raw resource layout. initStage clears the grid through the base
 * class, reads the resource into the shared static stageData buffer, then calls fillCell once for
 * each of the 10 by 50 positions. fillCell maps each byte through sMapping and does one of three
 * things: colours the cell, adds a bender or warper black hole to the group's lists, or creates
 * and registers an enemy whose type, range and flip depend on the code. Warpers are paired two by
 * two in scan order using mWarperCnt and mLastWarper, which initStage resets before each scan.
 * When a saved game is being restored, layout enemies are skipped and the saved live enemies are
 * added instead.
 */
package com.rennevan.microchipmonsters.stages;

import android.util.Log;

import com.rennevan.microchipmonsters.BotPanel;
import com.rennevan.microchipmonsters.CellBlockGroup;
import com.rennevan.microchipmonsters.GameSave;
import com.rennevan.microchipmonsters.Prefs;
import com.rennevan.microchipmonsters.enemies.BlackHole;
import com.rennevan.microchipmonsters.enemies.Enemy;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class StageLayoutNew extends StageInitializer {

	public static final String LOGPREFIX = "STAGELAYOUTNEW";

	// Maps a raw layout byte to the cell/enemy code it stands for; unused codes map to 0
	public static final int[] sMapping = {
			0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
			16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31,
			32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
			48, 49, 0, 0, 52, 53, 54, 55, 0, 0, 0, 0, 0, 0, 63, 0,
			64
	};
	/**
	 * The layout is 10 cells across by 50 down, so LAYOUTSIZE is 500 bytes, one per cell.
	 */
	public static final int CELLS_ACROSS = 10;
	public static final int CELLS_DOWN = 50;
	public static final int LAYOUTSIZE = CELLS_ACROSS * CELLS_DOWN;
	/**
	 * Static, so every instance shares one buffer; each initStage call overwrites it from its own
	 * resource before any fillCell reads it.
	 */
	public static byte[] stageData = new byte[LAYOUTSIZE];
	public static final int BIT_RANGE = 0x40;
	public static final int BIT_DIRECTION = 0x80;
	private static InputStream stageInStream = null;
	private static int stagesize = 0;
	/**
	 * Shared generator, used only by the CELL_BOT branch to pick a bot's flip and range.
	 */
	private static Random RandGen = new Random();

	/**
	 * mResId names the raw resource to read; mWarperCnt counts the warpers met so far in the
	 * current scan, and its parity decides pairing.
	 */
	private int mResId = 0, mWarperCnt = 0;
	/**
	 * The most recent warper in scan order, which the next even-numbered warper pairs with.
	 */
	private BlackHole mLastWarper;

	/**
	 * Takes the Android raw resource id of the layout; nothing is read until initStage runs.
	 */
	public StageLayoutNew (int resid) {
		mResId = resid;
		mWarperCnt = 0;
		mLastWarper = null;
	}

	@Override
	public void initStage(CellBlockGroup cbg) {
		// Every cell starts at colour 0, so cells whose code sets no colour stay 0.
		super.initStage(cbg);

		// Resetting here means a second initStage call on the same instance counts warpers from 1
		// again instead of continuing the previous scan's count.
		mWarperCnt = 0;
		mLastWarper = null;
		// BotPanel.sContext must already be set before any stage is initialised.
		stageInStream = BotPanel.sContext
				.getResources()
				.openRawResource(mResId);
		try {
			// A single read call fills stageData, and stagesize records how many bytes it
			// returned.
			stagesize = stageInStream.read(stageData, 0, LAYOUTSIZE);
			stageInStream.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// The first layout byte chooses the scan order: if it maps to 2 the grid is walked column
		// by column, otherwise row by row. The order decides which warpers pair and in what order
		// enemies are added. For example, with warpers at (1,0), (5,0) and (1,1), a row-by-row
		// walk pairs (5,0) with (1,0), while a column-by-column walk pairs (1,1) with (1,0).
		int value = stageData[0];
		if (sMapping[value] == 2) {
			// Column-major: x is the outer loop and y the inner.
			for(int x = 0; x < CELLS_ACROSS; x++) {
				for(int y = 0; y < CELLS_DOWN; y++) {
					fillCell(cbg, x, y);
				}
			}
		} else {
			// Row-major, the same order as the bytes in the layout.
			for(int y = 0; y < CELLS_DOWN; y++) {
				for(int x = 0; x < CELLS_ACROSS; x++) {
					fillCell(cbg, x, y);
				}
			}
		}
				
		// When restoring, fillCell created no layout enemies, so the saved live enemies are
		// finished, activated and added in their saved list order instead. Black holes and cell
		// colours still come from the layout.
		if (Prefs.sRestoringGame) {
			int numLiveEnemies = GameSave.sLiveEnemies.size();
			for (int i = 0; i < numLiveEnemies; i++) {
				Enemy resEn = GameSave.sLiveEnemies.get(i);
				resEn.finishRestoredInit();
				resEn.activateEnemy();
				CellBlockGroup.addEnemy(resEn);
			}
		}
	}

	/**
	 * Logs the index of each warper black hole's paired warper. It changes no state, and it logs
	 * nothing when the pair is not in mBlackHoles.
	 */
	public void verifyWarpers(CellBlockGroup cbg) {
		int numbh = cbg.mBlackHoles.size();
		for (int k = 0; k < numbh; k++) {
			BlackHole bh = cbg.mBlackHoles.get(k);
			if (bh.mType == BlackHole.TYPE_WARPER) {
				BlackHole pair = bh.mPairedWarper;
				// Compares by reference against every entry, so the check takes numbh squared
				// steps and logs once per matching entry.
				for (int p = 0; p < numbh; p++) {
					if (pair == cbg.mBlackHoles.get(p)) {
						Log.v(LOGPREFIX, "BH " + k + " Warper's pair is BH " + p);
					}
				}
			}
		}
	}

	/**
	 * Places whatever the layout byte at (x, y) encodes, and at most one branch runs. Black hole
	 * codes always take effect, enemy codes only when no game is being restored, and a remaining
	 * code below CELL_BLACKHOLE becomes the cell's colour.
	 */
	public void fillCell (CellBlockGroup cbg, int x, int y) {
		// Defaults passed to Enemy by branches that set neither value: no flip and range 1.
		boolean direction_flip = false;
		int range = 1;
		
		// Layout bytes are row-major; for example, (3, 2) reads index 3 + 2 * 10 = 23.
		int value = stageData[x + (y * CELLS_ACROSS)];
		if (value != 0) {
			direction_flip = false;
			range = 1;
		}
		BlackHole bh;
		// The raw byte goes through sMapping before any test, so every comparison below is against
		// the mapped code.
		int mapping = sMapping[value];
		// A black hole goes only to mBlackHoles, while a warper black hole also goes to
		// mWarpers.
		if (mapping == CellBlockGroup.CELL_BLACKHOLE) {
			bh = new BlackHole (BotPanel.mWidth,
					BotPanel.mHeight, BlackHole.TYPE_BENDER);
			bh.setXY(x,y);
			cbg.mBlackHoles.add(bh);
		} else if (mapping == CellBlockGroup.CELL_WARPERBLACKHOLE) {
			bh = new BlackHole (BotPanel.mWidth,
					BotPanel.mHeight, BlackHole.TYPE_WARPER);
			bh.setXY(x,y);
			// The count rises before the parity test. The first warper gives 1 and waits, the
			// second gives 2 and pairs with the first, the third gives 3 and waits, and the fourth
			// pairs with the third.
			++mWarperCnt;
			cbg.mBlackHoles.add(bh);
			cbg.mWarpers.add(bh);
			// every second warper is paired with the one before it
			if ((mWarperCnt >= 2) && ((mWarperCnt & 1) == 0)) {
				bh.pair(mLastWarper);
			}
			// Updated for every warper, paired or not, so an odd-numbered warper is the one the
			// following even-numbered warper pairs with.
			mLastWarper = bh;
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SQUATTER)) {
			// A squatter always gets range 0 and flip false.
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SQUATTER, 0,
					direction_flip);
			// Each layout enemy is positioned, activated and then registered through the static
			// CellBlockGroup.addEnemy rather than through cbg.
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_WALKERRIGHT)) {
			// The walker codes share TYPE_WALKER and differ only in range (1 or 2) and flip.
			// Where a branch sets neither, range stays 1 and flip stays false.
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_WALKER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_WALKERLEFT)) {
			// The left walker differs from the right walker only in having flip set to true.
			direction_flip = true;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_WALKER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_WALKERDOUBLERIGHT)) {
			range = 2;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_WALKER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_WALKERDOUBLELEFT)) {
			range = 2;
			direction_flip = true;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_WALKER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_CLIMBERUP)) {
			// For climbers, up codes set flip true and down codes set it false; the double codes
			// also set range 2.
			direction_flip = true;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_CLIMBER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_CLIMBERDOWN)) {
			direction_flip = false;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_CLIMBER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_CLIMBERDOUBLEUP)) {
			range = 2;
			direction_flip = true;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_CLIMBER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_CLIMBERDOUBLEDOWN)) {
			range = 2;
			direction_flip = false;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_CLIMBER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SLIDERUPRIGHT)) {
			// Up-right and down-left sliders both use TYPE_SLIDER_LEFT with a positive range, and
			// up-right is the one with flip true.
			direction_flip = true;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SLIDER_LEFT, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SLIDERDOWNLEFT)) {
			direction_flip = false;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SLIDER_LEFT, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SLIDERDOUBLEUPRIGHT)) {
			range = 2;
			direction_flip = true;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SLIDER_LEFT, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SLIDERDOUBLEDOWNLEFT)) {
			range = 2;
			direction_flip = false;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SLIDER_LEFT, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SLIDERUPLEFT)) {
			direction_flip = false;
			// The up-left and down-right slider codes pass a negative range of -1 or -2.
			range = -1;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SLIDER_RIGHT, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SLIDERDOWNRIGHT)) {
			// Down-right has the same type and range as up-left, with flip set to true instead of
			// false.
			direction_flip = true;
			range = -1;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SLIDER_RIGHT, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SLIDERDOUBLEUPLEFT)) {
			direction_flip = false;
			range = -2;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SLIDER_RIGHT, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SLIDERDOUBLEDOWNRIGHT)) {
			direction_flip = true;
			range = -2;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SLIDER_RIGHT, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_CIRCLERCLOCKWISE)) {
			// For circlers, clockwise codes use flip false and counterclockwise codes flip true;
			// the double codes set range 2.
			direction_flip = false;
			range = 1;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_CIRCLER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_CIRCLERCOUNTERCLOCKWISE)) {
			direction_flip = true;
			range = 1;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_CIRCLER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_CIRCLERDOUBLECLOCKWISE)) {
			direction_flip = false;
			range = 2;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_CIRCLER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_CIRCLERDOUBLECOUNTERCLOCKWISE)) {
			direction_flip = true;
			range = 2;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_CIRCLER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_WEAVERUP)) {
			// Weavers follow the climber scheme: up codes set flip true and down codes set it
			// false.
			direction_flip = true;
			range = 1;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_WEAVER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_WEAVERDOWN)) {
			direction_flip = false;
			range = 1;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_WEAVER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_WEAVERDOUBLEUP)) {
			direction_flip = true;
			range = 2;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_WEAVER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_WEAVERDOUBLEDOWN)) {
			direction_flip = false;
			range = 2;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_WEAVER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SPAWNER1)) {
			// The spawner codes raise range one step at a time from 1 to 8, with flip always false.
			direction_flip = false;
			range = 1;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SPAWNER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SPAWNER2)) {
			direction_flip = false;
			range = 2;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SPAWNER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SPAWNER3)) {
			direction_flip = false;
			range = 3;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SPAWNER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SPAWNER4)) {
			direction_flip = false;
			range = 4;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SPAWNER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SPAWNER5)) {
			direction_flip = false;
			range = 5;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SPAWNER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SPAWNER6)) {
			direction_flip = false;
			range = 6;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SPAWNER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SPAWNER7)) {
			direction_flip = false;
			range = 7;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SPAWNER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_SPAWNER8)) {
			direction_flip = false;
			range = 8;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_SPAWNER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && ((mapping >= CellBlockGroup.CELL_RUNNER1) && (mapping <= CellBlockGroup.CELL_RUNNER8))) {
			direction_flip = false;
			// Range runs from 1 to 8, for example CELL_RUNNER1 gives 1 and CELL_RUNNER8 gives 8.
			range = mapping - CellBlockGroup.CELL_RUNNER1 + 1;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && ((mapping >= CellBlockGroup.CELL_WANDERER1) && (mapping <= CellBlockGroup.CELL_WANDERER4))) {
			direction_flip = false;
			// Uses the same offset scheme as runners: CELL_WANDERER1 gives range 1, and each later
			// code up to CELL_WANDERER4 gives one more.
			range = mapping - CellBlockGroup.CELL_WANDERER1 + 1;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_WANDERER, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if ((!Prefs.sRestoringGame) && ((mapping >= CellBlockGroup.CELL_QUEEN) && (mapping <= CellBlockGroup.CELL_QUEEN))) {
			direction_flip = false;
			// The queen gets range 0 and is activated like other layout enemies.
			range = 0;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_QUEEN, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
			// Ten runners with fixed ranges surround the queen. Two sit at y - 2 and two at y + 2
			// in columns x and x + 1, three sit in column x - 2 and three in column x + 3 on rows
			// y - 1 to y + 1. These runners are added without an activateEnemy call, unlike the
			// queen.
			Enemy en1 = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, 7,
					direction_flip);
			en1.setXY(x, y - 2);
			CellBlockGroup.addEnemy(en1);
			Enemy en2 = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, 3,
					direction_flip);
			en2.setXY(x + 1, y - 2);
			CellBlockGroup.addEnemy(en2);
			Enemy en3 = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, 7,
					direction_flip);
			en3.setXY(x, y + 2);
			CellBlockGroup.addEnemy(en3);
			Enemy en4 = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, 3,
					direction_flip);
			en4.setXY(x + 1, y + 2);
			CellBlockGroup.addEnemy(en4);
			Enemy en5 = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, 8,
					direction_flip);
			en5.setXY(x - 2, y - 1);
			CellBlockGroup.addEnemy(en5);
			Enemy en6 = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, 3,
					direction_flip);
			en6.setXY(x - 2, y);
			CellBlockGroup.addEnemy(en6);
			Enemy en7 = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, 6,
					direction_flip);
			en7.setXY(x - 2, y + 1);
			CellBlockGroup.addEnemy(en7);
			Enemy en8 = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, 2,
					direction_flip);
			en8.setXY(x + 3, y - 1);
			CellBlockGroup.addEnemy(en8);
			Enemy en9 = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, 7,
					direction_flip);
			en9.setXY(x + 3, y);
			CellBlockGroup.addEnemy(en9);
			Enemy en10 = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_RUNNER, 4,
					direction_flip);
			en10.setXY(x + 3, y + 1);
			CellBlockGroup.addEnemy(en10);
		} else if ((!Prefs.sRestoringGame) && (mapping == CellBlockGroup.CELL_BOT)) {
			// Flip is a coin toss and range is nextInt(8) + 1, so it runs from 1 to 8: nextInt
			// returning 0 gives 1, and 7 gives 8.
			direction_flip = RandGen.nextBoolean();
			range = RandGen.nextInt(8) + 1;
			Enemy en = new Enemy (BotPanel.mWidth, BotPanel.mHeight,
					Enemy.TYPE_BOT, range,
					direction_flip);
			en.setXY(x, y);
			en.activateEnemy();
			CellBlockGroup.addEnemy(en);
		} else if (mapping < CellBlockGroup.CELL_BLACKHOLE) {
			cbg.mCells.setCellColor(x,  y,  mapping);
		}
	}
}
