package com.rennevan.microchipmonsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.rennevan.microchipmonsters.enemies.BlackHole;
import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.stages.StageStates;

import org.junit.Test;

import java.lang.reflect.Field;

/** Rules of the cell field that the stages rest on: borders, warpers and the predrawn blocks. */
public class FieldTest extends GameTest {
	/** A run of cells whose outline turns a corner at its start gets its border extended there. */
	@Test
	public void drawnBordersExtendAtTheCornerBesideARunsStart() {
		CellArray cells = new CellArray(4, 4);
		cells.setCellColor(0, 0, CellArray.CELL_GREEN);
		cells.setCellColor(1, 1, CellArray.CELL_RED);
		cells.setCellColor(2, 1, CellArray.CELL_RED);
		int tops = 0, lefts = 0;
		for (LineSegment ls : cells.findDrawnSegments()) {
			if (ls.mOutside < 0 && ls.mExtendFrom == 1) {
				if (ls.mType == LineSegment.TYPE_HORIZONTAL) tops++;
				else lefts++;
			}
		}
		// the top and the left border of the red run, which start beside the green cell's corner
		assertEquals(1, tops);
		assertEquals(1, lefts);
	}

	/** Rogue seed 0 lays benders first, then three warper pairs. */
	private CellBlockGroup rogueFieldWithTheGameStopped() {
		prefs().putInt("CurrRogueStage", 0).commit();
		mHost = GameHost.start();
		mHost.chooseFromMenu(GameStates.ROGUE);
		mHost.waitForStage(StageStates.ROGUESTAGE);
		mHost.destroySurface();
		CellBlockGroup cbg = GameAnim.sCellBlockGroup;
		assertEquals(6, cbg.mWarpers.size());
		assertTrue(cbg.mBlackHoles.get(0).mType == BlackHole.TYPE_BENDER);
		return cbg;
	}

	@Test
	public void aTorpedoAtAWarpersCentreWarpsToItsPairAndAWarperLeftAloneFindsAnother() {
		CellBlockGroup cbg = rogueFieldWithTheGameStopped();
		cbg.setCellBlockGroupXY(0, 0);
		BlackHole entry = cbg.mWarpers.get(2);
		BlackHole exit = entry.mPairedWarper;
		PhotonTorpedo pt = GameAnim.sPhotonTorpedo;
		pt.setNormXY(0.6, -0.8);
		pt.forceSetXY(entry.mX, entry.mY);
		cbg.checkPathBend(pt, 32);
		assertEquals(exit.mX, pt.mX);
		assertEquals(exit.mY, pt.mY);
		assertFalse(Double.isNaN(pt.mNormX) || Double.isNaN(pt.mNormY));

		// the lowest warper scrolls off the bottom; its partner pairs with one still in play
		BlackHole gone = cbg.mWarpers.get(0);
		for (BlackHole w : cbg.mWarpers) {
			assertTrue(w == gone || w.mY < gone.mY);
		}
		BlackHole lonely = gone.mPairedWarper;
		cbg.setCellBlockGroupXY(0, BotPanel.mHeight - gone.mY + 1);
		long now = System.currentTimeMillis();
		cbg.update(now, now, 1);
		assertTrue(gone.mOffScreen);
		assertEquals(BlackHole.TYPE_WARPER, lonely.mPairedWarper.mType);
		assertNotSame(lonely, lonely.mPairedWarper);
		assertNotSame(gone, lonely.mPairedWarper);
	}

	@Test
	public void drawingWhileTheBlocksAreRebuiltDrawsNoHalfBuiltBlock() throws Exception {
		CellBlockGroup cbg = rogueFieldWithTheGameStopped();
		Field reds = CellBlockGroup.class.getDeclaredField("sPredrawnReds");
		Field greens = CellBlockGroup.class.getDeclaredField("sPredrawnGreens");
		reds.setAccessible(true);
		greens.setAccessible(true);
		Object builtReds = reds.get(null), builtGreens = greens.get(null);
		boolean ready = CellBlockGroup.sPredrawnBlocksReady;
		// the state that the rebuild leaves while it runs: new, still empty arrays, old blues
		CellBlockGroup.sPredrawnBlocksReady = false;
		reds.set(null, new Bitmap[16]);
		greens.set(null, new Bitmap[16]);
		try {
			cbg.setCellBlockGroupXY(0, 0);
			cbg.drawWithPredrawnBlocks(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)), true, 0);
		} finally {
			reds.set(null, builtReds);
			greens.set(null, builtGreens);
			CellBlockGroup.sPredrawnBlocksReady = ready;
		}
	}
}
