/*
 * Plays the tutorial, story and credits through GameHost as a player would, judging progress by
 * the static text block that each anim class exposes. Each test clears that block before choosing
 * its menu entry, so a block from an earlier test cannot satisfy the waits. The tutorial test
 * launches, lays mines, holds the move buttons and kills enemies to meet each step's goal. The
 * story and credits tests only record the order and timing of the step changes until the Back
 * button appears.
 */
package com.rennevan.microchipmonsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.rennevan.microchipmonsters.enemies.Enemy;
import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.probe.TorpedoStates;
import com.rennevan.microchipmonsters.stages.StageStates;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The tutorial, the story and the credits, each run from the menu to its Back button. */
public class GuidedTest extends GameTest {
	/**
	 * Null until the tutorial builds its first block, so polls can call this at any time.
	 */
	private static TextBlockStates tutorialStep() {
		TutorialTextBlock block = GameTutorialAnim.sTextBlock;
		return block == null ? null : block.mTextBlockState;
	}

	private void waitForStep(TextBlockStates step, long millis) {
		// A step counts as reached only once its block has finished showing; the message names the
		// step actually shown.
		assertTrue("reached " + step + ", at " + tutorialStep(),
				mHost.waitFor(() -> tutorialStep() == step && GameTutorialAnim.sTextBlock.mFinished, millis));
	}

	/** Launches the torpedo at a point of the wall row, as often as it takes to pass the step. */
	private void launchUntil(TextBlockStates next, float x) {
		PhotonTorpedo pt = GameAnim.sPhotonTorpedo;
		// A launch that misses the goal ends with the torpedo dormant again, so it is retried, up
		// to four launches in all.
		for (int tries = 0; tries < 4 && tutorialStep() != next; tries++) {
			mHost.waitFor(() -> pt.mTorpedoState == TorpedoStates.DORMANT, 10000);
			// The tap height is in field coordinates shifted by the group's mY, so it follows the
			// field as it scrolls.
			mHost.tapPanel(x, GameAnim.sCellBlockGroup.mY + 47.5f * BotPanel.BLOCK_SIZE);
			mHost.waitFor(() -> tutorialStep() == next || pt.mTorpedoState == TorpedoStates.DORMANT, 10000);
		}
		waitForStep(next, 10000);
	}

	/**
	 * The button stays down until the step is reached, because the bOT moves only while it is
	 * held.
	 */
	private void hold(Button button, TextBlockStates next, long millis) {
		mHost.touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		waitForStep(next, millis);
		mHost.touch(button, MotionEvent.ACTION_UP, 1, 1);
	}

	@Test
	public void tutorialStepsAdvanceOnlyWhenTheirGoalsAreMet() {
		mHost = GameHost.start();
		// Clearing the block makes the first wait see only the block this run builds.
		GameTutorialAnim.sTextBlock = null;
		mHost.chooseFromMenu(GameStates.TUTORIAL);
		waitForStep(TextBlockStates.LAUNCH, 10000);
		// Time alone must not pass LAUNCH: after 1.5 s with no launch the step is unchanged.
		mHost.run(1500);
		assertEquals(TextBlockStates.LAUNCH, tutorialStep());

		bOT bot = GameAnim.sbOT;
		launchUntil(TextBlockStates.TRYTOHIT, bot.mX);
		// The second launch is aimed 7.5 blocks across, a point other than the bOT's own x.
		launchUntil(TextBlockStates.MOVELEFT, 7.5f * BotPanel.BLOCK_SIZE);
		mHost.run(1500);
		assertEquals(TextBlockStates.MOVELEFT, tutorialStep());
		Button left = mHost.mActivity.findViewById(R.id.leftbutton);
		Button right = mHost.mActivity.findViewById(R.id.rightbutton);
		hold(left, TextBlockStates.MOVERIGHT, 10000);
		hold(right, TextBlockStates.DEPLOY, 10000);

		PhotonTorpedo pt = GameAnim.sPhotonTorpedo;
		mHost.waitFor(() -> pt.mTorpedoState == TorpedoStates.DORMANT, 10000);
		// The first tap launches and the second, made while the torpedo is out, starts laying
		// mines.
		mHost.tapPanel(bot.mX, GameAnim.sCellBlockGroup.mY + 47.5f * BotPanel.BLOCK_SIZE);
		mHost.tapPanel(bot.mX, GameAnim.sCellBlockGroup.mY + 47.5f * BotPanel.BLOCK_SIZE);
		assertEquals(TorpedoStates.LAYINGMINES, pt.mTorpedoState);
		waitForStep(TextBlockStates.KILL, 10000);

		assertTrue(CellBlockGroup.sEnemies.size() >= 9);
		assertTrue(mHost.killEnemy(CellBlockGroup.sEnemies.get(8)));
		waitForStep(TextBlockStates.BLACKHOLE, 10000);
		long shown = System.currentTimeMillis();
		waitForStep(TextBlockStates.AVOIDBLACKHOLE, 15000);
		// BLACKHOLE stays up for longer than INTER_DELAY before AVOIDBLACKHOLE follows.
		assertTrue(System.currentTimeMillis() - shown > GameTutorialAnim.INTER_DELAY);
		assertTrue(GameAnim.sCellBlockGroup.mBlackHoles.size() > 0);

		assertTrue(mHost.killEnemy(CellBlockGroup.sEnemies.get(8)));
		waitForStep(TextBlockStates.GHOSTED, 10000);
		waitForStep(TextBlockStates.GHOSTEDCHECK, 15000);
		// the cells come down over the bOT; moving under them ghosts it
		hold(left, TextBlockStates.TUTORIALEND, 120000);
		assertTrue(mHost.waitFor(() -> ButtonHandler.sBackButton.getVisibility() == View.VISIBLE, 15000));
		assertEquals(StageStates.TUTORIALSTAGEEND, GameAnim.sCellBlockGroup.mStageState);
	}

	@Test
	public void storyRunsThroughItsTextsHidingTheBotsToItsEnd() {
		mHost = GameHost.start();
		GameStoryAnim.sTextBlock = null;
		mHost.chooseFromMenu(GameStates.STORY);
		List<TextBlockStates> seen = new ArrayList<>();
		List<Enemy> bots = new ArrayList<>();
		boolean[] hidden = {false};
		assertTrue(mHost.waitFor(() -> {
			if (GameStoryAnim.sTextBlock == null) return false;
			TextBlockStates step = GameStoryAnim.sTextBlock.mTextBlockState;
			// Only changes of step are recorded, so one step shown across many polls adds one
			// entry.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != step) {
				seen.add(step);
			}
			// Collected on the first poll that finds any type 20 enemies, then kept for the rest
			// of the run.
			if (bots.isEmpty()) {
				for (Enemy e : CellBlockGroup.sEnemies) {
					if (e.mType == 20) bots.add(e);
				}
			}
			if (step == TextBlockStates.STORY_ONLYONE) {
				int on = 0;
				for (Enemy e : bots) {
					if (e.mOn) on++;
				}
				// Set if, at any poll during STORY_ONLYONE, exactly one of the collected enemies
				// is on.
				hidden[0] |= (on == 1);
			}
			return ButtonHandler.sBackButton.getVisibility() == View.VISIBLE;
		}, 150000));
		assertEquals(10, bots.size());
		assertTrue(hidden[0]);
		assertEquals(TextBlockStates.STORY_HI, seen.get(0));
		assertEquals(TextBlockStates.STORY_END, seen.get(seen.size() - 1));
		// The number of changes must equal the count of steps declared from STORY_HI to STORY_END
		// inclusive.
		assertEquals(TextBlockStates.STORY_END.ordinal() - TextBlockStates.STORY_HI.ordinal() + 1, seen.size());
	}

	@Test
	public void creditsShowEachBlockInTurnThenBack() {
		mHost = GameHost.start();
		GameCreditsAnim.sTextBlock = null;
		mHost.chooseFromMenu(GameStates.CREDITS);
		List<TextBlockStates> seen = new ArrayList<>();
		long[] lastChange = {0};
		long[] shortest = {Long.MAX_VALUE};
		assertTrue(mHost.waitFor(() -> {
			if (GameCreditsAnim.sTextBlock == null) return false;
			TextBlockStates step = GameCreditsAnim.sTextBlock.mTextBlockState;
			if (seen.isEmpty() || seen.get(seen.size() - 1) != step) {
				long now = System.currentTimeMillis();
				// The first block has no earlier change, so only gaps between two recorded changes
				// count.
				if (!seen.isEmpty()) shortest[0] = Math.min(shortest[0], now - lastChange[0]);
				lastChange[0] = now;
				seen.add(step);
			}
			return ButtonHandler.sBackButton.getVisibility() == View.VISIBLE;
		}, 90000));
		assertEquals(TextBlockStates.CREDITS_FONTS, seen.get(0));
		assertEquals(TextBlockStates.CREDITS_END, seen.get(seen.size() - 1));
		assertEquals(6, seen.size());
		// Every block, except the last, stayed for at least CREDITS_DELAY before the next one
		// replaced it.
		assertTrue(shortest[0] >= GameCreditsAnim.CREDITS_DELAY);
	}
}
