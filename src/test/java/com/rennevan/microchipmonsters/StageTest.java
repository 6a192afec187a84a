/*
 * Robolectric tests of the stage grid, single stages, the boss stage, rogue mode and saving and
 * restoring. Each test starts the game through GameHost, with preferences seeded beforehand
 * through prefs(). Helpers reach the grid and menu views through ButtonHandler's static fields.
 * Tests move the game on by setting static counters such as kills and score, then poll the game
 * thread with waitFor. They check the static state of CellBlockGroup, GamePlayingAnim, Prefs and
 * ScoreTracker, and several restart the host to check what was stored.
 */
package com.rennevan.microchipmonsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.peculiargames.andmodplug.MODResourcePlayer;
import com.rennevan.microchipmonsters.enemies.Enemy;
import com.rennevan.microchipmonsters.probe.Mine;
import com.rennevan.microchipmonsters.probe.MineStates;
import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.probe.TorpedoStates;
import com.rennevan.microchipmonsters.stages.StageStates;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

public class StageTest extends GameTest {
	/**
	 * The drawable resource id a view's background was built from, for comparing with R.drawable
	 * ids.
	 */
	private static int backgroundOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static Button gridButton(int row, int col) {
		// The table's children are TableRows, indexed by row and then by column.
		return (Button) ((TableRow) ButtonHandler.sStageButtonTable.getChildAt(row)).getChildAt(col);
	}

	private void openGrid() {
		mHost.chooseFromMenu(GameStates.STAGES);
		assertTrue(mHost.waitFor(() -> ButtonHandler.sStageButtonTable.getVisibility() == View.VISIBLE, 10000));
	}

	private void backKey() {
		// Back counts as done only once the game thread shows the main menu container again.
		mHost.mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mHost.waitFor(() -> ButtonHandler.sButtonContainer.getVisibility() == View.VISIBLE, 10000));
	}

	private MODResourcePlayer player() {
		// The soundtrack keeps its player in the private field resplayer, read here by reflection.
		return field(MicrochipMonstersActivity.sSoundtrack, "resplayer");
	}

	@Test
	public void stageGridShowsEachStagesLookAndMoreFlipsItsPageAcrossRestarts() {
		// Stages 1 to 3 are open and stage 1 is cleared. NotTried 3 marks stage 3 as untried.
		prefs().putBoolean("OPENEDSTAGE1", true).putBoolean("OPENEDSTAGE2", true).putBoolean("OPENEDSTAGE3", true)
				.putBoolean("CLEAREDSTAGE1", true).putInt("NotTried", 3).commit();
		mHost = GameHost.start();
		openGrid();
		// Ten rows, with 1 and then 11 across the first row, means stages run down the columns,
		// ten to a column.
		assertEquals(10, ButtonHandler.sStageButtonTable.getChildCount());
		assertEquals("1", gridButton(0, 0).getText().toString());
		assertEquals("11", gridButton(0, 1).getText().toString());
		// Rows 0 to 3 hold stages 1 to 4: cleared, open, untried, then locked and disabled.
		assertEquals(R.drawable.stageclearedbutton, backgroundOf(gridButton(0, 0)));
		assertEquals(R.drawable.stagebutton, backgroundOf(gridButton(1, 0)));
		assertEquals(R.drawable.stageuntriedbutton, backgroundOf(gridButton(2, 0)));
		Button locked = gridButton(3, 0);
		assertEquals(R.drawable.stagebuttonghosted, backgroundOf(locked));
		assertFalse(locked.isEnabled());
		// Holding the disabled button for 500 ms must leave the grid in place.
		mHost.touch(locked, MotionEvent.ACTION_DOWN, 1, 1);
		mHost.run(500);
		assertEquals(View.VISIBLE, ButtonHandler.sStageButtonTable.getVisibility());

		// More shows the next page, which starts at 31; stage 31 is not open, so its button is
		// disabled.
		mHost.press(ButtonHandler.sMoreStagesButton);
		assertEquals("31", gridButton(0, 0).getText().toString());
		assertFalse(gridButton(0, 0).isEnabled());
		mHost.close();

		// The page shown survives a restart, and pressing More again wraps back to the page
		// starting at 1.
		mHost = GameHost.start();
		openGrid();
		assertEquals("31", gridButton(0, 0).getText().toString());
		mHost.press(ButtonHandler.sMoreStagesButton);
		assertEquals("1", gridButton(0, 0).getText().toString());
	}

	@Test
	public void aStageLoadsItsFieldAndTheBotMovesAndLaunchesOnTaps() {
		prefs().putBoolean("OPENEDSTAGE8", true).commit();
		mHost = GameHost.start();
		mHost.playStage(8);
		CellBlockGroup cbg = GameAnim.sCellBlockGroup;
		assertTrue(CellBlockGroup.sEnemies.size() > 0);
		assertTrue(cbg.mBlackHoles.size() >= 4);
		// Warpers pair in twos, so a stage with four warpers has two pairs.
		assertEquals(4, cbg.mWarpers.size());
		// the 2nd warper pairs with the 1st and the 4th with the 3rd
		assertSame(cbg.mWarpers.get(0), cbg.mWarpers.get(1).mPairedWarper);
		assertSame(cbg.mWarpers.get(2), cbg.mWarpers.get(3).mPairedWarper);
		assertTrue(cbg.mCells.getCellColor(0, 0) != CellBlockGroup.CELL_EMPTY);

		Button left = mHost.mActivity.findViewById(R.id.leftbutton);
		Button right = mHost.mActivity.findViewById(R.id.rightbutton);
		assertEquals(View.VISIBLE, left.getVisibility());
		bOT bot = GameAnim.sbOT;
		int start = bot.mX;
		mHost.touch(left, MotionEvent.ACTION_DOWN, 1, 1);
		// Holding the button must move the bot more than 20 px within 5 s; releasing it sets its
		// direction to 0.
		assertTrue(mHost.waitFor(() -> bot.mX < start - 20, 5000));
		mHost.touch(left, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(0, bot.mDirection);
		int stopped = bot.mX;
		mHost.touch(right, MotionEvent.ACTION_DOWN, 1, 1);
		assertTrue(mHost.waitFor(() -> bot.mX > stopped + 20, 5000));
		mHost.touch(right, MotionEvent.ACTION_UP, 1, 1);
		assertEquals(0, bot.mDirection);

		PhotonTorpedo pt = GameAnim.sPhotonTorpedo;
		// A tap 400 px above the bot launches the torpedo straight up, staying within 10 px of the
		// bot's x. The launch sound is checked in the pool that SFX keeps in a private static
		// field.
		mHost.tapPanel(bot.mX, bot.mY - 400);
		assertEquals(TorpedoStates.LAUNCHED, pt.mTorpedoState);
		assertTrue(mHost.waitFor(() -> pt.mY < bot.mY - 100 && Math.abs(pt.mX - bot.mX) < 10, 5000));
		SoundPool pool = staticField(SFX.class, "mSFXPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.thwoowump));

		// the first mine of the first set pulses within its ten frames while it waits
		mHost.tapPanel(bot.mX, bot.mY - 400);
		Mine mine = pt.mMines[0];
		assertEquals(MineStates.DEPLOYED, mine.mMineState);
		// An array holds the widest lag seen, because the lambda cannot assign a local. Polling
		// stops when the mine leaves DEPLOYED.
		int[] widest = {0};
		assertTrue(mHost.waitFor(() -> {
			int lag = mine.mCurrentFrameLag;
			if (mine.mMineState != MineStates.DEPLOYED) return true;
			widest[0] = Math.max(widest[0], lag);
			return false;
		}, 5000));
		assertTrue("lag frame " + widest[0], widest[0] <= Mine.NUM_ANIM_FRAMES + 1);
	}

	@Test
	public void clearingAStageUnlocksTheNextThenNextPlaysItAndBackKeepsTheBest() {
		mHost = GameHost.start();
		mHost.playStage(1);
		// Stage 1 has a single enemy, so one kill clears it and opens stage 2.
		assertEquals(1, CellBlockGroup.sEnemies.size());
		assertTrue(mHost.killEnemy(CellBlockGroup.sEnemies.get(0)));
		assertTrue(mHost.waitFor(() -> Prefs.isStageCleared(1) && Prefs.isStageOpen(2), 3000));
		long score = ScoreTracker.sScore;
		assertTrue(score > 0);
		// The score view is refreshed separately from the score itself, hence the wait for its
		// text.
		assertTrue(mHost.waitFor(() -> MicrochipMonstersActivity.sScoreView.getText().toString().equals("Score: " + score), 3000));
		assertTrue(mHost.waitFor(() -> ButtonHandler.sNextButton.getVisibility() == View.VISIBLE, 15000));
		assertEquals(View.VISIBLE, ButtonHandler.sBackButton.getVisibility());

		mHost.startStage(ButtonHandler.sNextButton, 2);
		// Starting stage 2 with Next has stored stage 1's score by then.
		assertEquals(score, Prefs.readStageScore(1));
		backKey();
		mHost.close();

		mHost = GameHost.start();
		openGrid();
		assertTrue(Prefs.isStageCleared(1));
		assertTrue(Prefs.isStageOpen(2));
		assertEquals(R.drawable.stageclearedbutton, backgroundOf(gridButton(0, 0)));
		assertEquals(score, Prefs.readStageScore(1));
	}

	@Test
	public void nextStageUnlocksOnlyAboveNinetyPercentAndClearsOnlyAtAll() {
		mHost = GameHost.start();
		mHost.playStage(1);
		// 18 of 20 kills, exactly 90%, must not unlock stage 2; 19, or 95%, does; and only 20 of
		// 20 clears stage 1.
		CellBlockGroup.sHighestNumEnemies = 20;
		CellBlockGroup.sNumKills = 18;
		// The game thread gets 300 ms to see 18 kills before the negative checks.
		mHost.run(300);
		assertFalse(GamePlayingAnim.sUnlockedNextStage);
		assertFalse(Prefs.isStageOpen(2));
		CellBlockGroup.sNumKills = 19;
		assertTrue(mHost.waitFor(() -> Prefs.isStageOpen(2), 3000));
		assertFalse(GamePlayingAnim.sClearedStage);
		CellBlockGroup.sNumKills = 20;
		assertTrue(mHost.waitFor(() -> Prefs.isStageCleared(1), 3000));
	}

	@Test
	public void bestScoreIsKeptOnlyWhenBeatenAndTheBarShowsAllItsDigits() {
		prefs().putLong("StageScore1", 500).commit();
		mHost = GameHost.start();
		mHost.playStage(1);
		// 400 is below the stored best of 500, so leaving keeps 500. Then 12345600 + 78 = 12345678
		// must show all eight digits and replace the best.
		ScoreTracker.sScore = 400;
		backKey();
		assertEquals(500, Prefs.readStageScore(1));
		mHost.playStage(1);
		ScoreTracker.sScore = 12345600;
		MicrochipMonstersActivity.sScoreTracker.addScore(78);
		mHost.idle();
		assertEquals("Score: 12345678", MicrochipMonstersActivity.sScoreView.getText().toString());
		backKey();
		assertEquals(12345678, Prefs.readStageScore(1));
	}

	@Test
	public void bossGoesThroughItsPhasesWithItsSongAndBackground() {
		prefs().putBoolean("OPENEDSTAGE60", true).commit();
		mHost = GameHost.start();
		mHost.playStage(60);
		assertEquals(GamePlayingAnim.BOSS_PHASE_A, GamePlayingAnim.BOSS_PHASE);
		// The boss song can load after the stage starts, hence the wait.
		assertTrue(mHost.waitFor(() -> player().mResID == R.raw.monster_boss6, 10000));
		Bitmap shown = staticField(Background.class, "mBgBitmap");
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		// The boss background is decoded as RGB_565, and its top-left pixel is compared with the
		// shown background.
		Bitmap boss = BitmapFactory.decodeResource(mHost.mActivity.getResources(), R.drawable.bgboss4, opts);
		assertEquals(boss.getPixel(0, 0), shown.getPixel(0, 0));

		// Each kill of the first enemy moves the stage on to its next phase. The stage counts as
		// cleared only after phase D.
		StageStates[] phases = {StageStates.S60B, StageStates.S60C, StageStates.S60D};
		for (StageStates phase : phases) {
			assertFalse(GamePlayingAnim.sClearedStage);
			assertTrue(mHost.killEnemy(CellBlockGroup.sEnemies.get(0)));
			assertTrue(mHost.waitFor(() -> GamePlayingAnim.sCurrentStage == phase.getStageNum(), 5000));
		}
		assertEquals(GamePlayingAnim.BOSS_PHASE_D, GamePlayingAnim.BOSS_PHASE);
		assertTrue(GamePlayingAnim.sClearedStage);
		assertTrue(Prefs.isStageCleared(60));
	}

	@Test
	public void rogueBuildsSeededStagesWrapsAfterFiveAndNagsUntilRefused() {
		// Entering with rogue index 4 uses the fifth seed and stores the index back as 0.
		prefs().putInt("CurrRogueStage", 4).commit();
		mHost = GameHost.start();
		mHost.chooseFromMenu(GameStates.ROGUE);
		mHost.waitForStage(StageStates.ROGUESTAGE);
		assertTrue(GamePlayingAnim.sRogueStage);
		assertEquals(new BigInteger(RogueData.sSeeds[4], 16).longValue(), Prefs.sCurrentRogueSeed);
		assertEquals(0, storedPrefs().getInt("CurrRogueStage", -1));
		String title = mHost.mActivity.getString(R.string.nagrogue_title);
		assertTrue(mHost.waitFor(() -> title.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()), 3000));
		AlertDialog nag = (AlertDialog) ShadowDialog.getLatestDialog();
		// Refusing the rogue nag sets NAG_ROGUE to false.
		nag.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		mHost.idle();
		assertFalse(Prefs.NAG_ROGUE);

		// Setting kills to the highest enemy count wins the stage. Next then loads the first seed
		// again, and after 300 ms the latest dialog is still the refused nag, so no new one was
		// shown.
		CellBlockGroup.sNumKills = CellBlockGroup.sHighestNumEnemies;
		assertTrue(mHost.waitFor(() -> ButtonHandler.sNextButton.getVisibility() == View.VISIBLE, 15000));
		mHost.touch(ButtonHandler.sNextButton, MotionEvent.ACTION_DOWN, 1, 1);
		assertTrue(mHost.waitFor(() -> Prefs.sCurrentRogueSeed == new BigInteger(RogueData.sSeeds[0], 16).longValue(), 10000));
		mHost.run(300);
		assertSame(nag, ShadowDialog.getLatestDialog());
	}

	@Test
	public void leavingDuringAStageSavesItAndComingBackResumesIt() throws Exception {
		prefs().putBoolean("OPENEDSTAGE2", true).commit();
		mHost = GameHost.start();
		mHost.playStage(2);
		// Stage 2 starts with two enemies. After one kill, pausing saves the game, and the restore
		// must bring back the one enemy left, the score, both counters, and the group within 50 px
		// of its y.
		assertEquals(2, CellBlockGroup.sEnemies.size());
		assertTrue(mHost.killEnemy(CellBlockGroup.sEnemies.get(0)));
		long score = ScoreTracker.sScore;
		int groupY = GameAnim.sCellBlockGroup.mY;
		mHost.pauseAndResume();
		assertTrue(storedPrefs().getBoolean("SavedGame", false));
		assertTrue(mHost.waitFor(() -> !Prefs.sRestoringGame, 5000));
		mHost.run(300);
		assertEquals(2, GamePlayingAnim.sCurrentStage);
		assertEquals(1, CellBlockGroup.sEnemies.size());
		assertEquals(score, ScoreTracker.sScore);
		assertEquals(2, CellBlockGroup.sHighestNumEnemies);
		assertEquals(1, CellBlockGroup.sNumKills);
		assertTrue(Math.abs(GameAnim.sCellBlockGroup.mY - groupY) < 50);
		assertEquals("Score: " + score, MicrochipMonstersActivity.sScoreView.getText().toString());

		// a save cut short in its enemy records is not restored
		mHost.close();
		// The save file is rewritten without its last 8 bytes, and the restart must fall back to
		// the menu.
		byte[] save;
		try (InputStream in = mHost.mActivity.openFileInput("gamesave")) {
			save = in.readAllBytes();
		}
		try (OutputStream out = mHost.mActivity.openFileOutput("gamesave", 0)) {
			out.write(save, 0, save.length - 8);
		}
		mHost = GameHost.start();
		assertTrue(mHost.waitFor(() -> ButtonHandler.sBtnVis[0], 20000));
	}

	@Test
	public void aStageLeftWithABotInItComesBackWithTheBot() {
		prefs().putBoolean("OPENEDSTAGE18", true).commit();
		mHost = GameHost.start();
		mHost.playStage(18);
		mHost.pauseAndResume();
		assertTrue(mHost.waitFor(() -> !Prefs.sRestoringGame, 5000));
		mHost.run(300);
		assertEquals(18, GamePlayingAnim.sCurrentStage);
		// Stage 18's restored enemies must include one of TYPE_BOT.
		assertTrue(CellBlockGroup.sEnemies.stream().anyMatch(en -> en.mType == Enemy.TYPE_BOT));
	}

	@Test
	public void leavingMidSongChangeAndComingBackWakesTheGameOnItsStage() {
		mHost = GameHost.start();
		mHost.playStage(1);
		// The song is still fading when the stage starts, so the pause and resume fall in the
		// middle of the change.
		assertTrue(MicrochipMonstersActivity.sSoundtrack.isFading());
		mHost.mController.pause();
		mHost.run(100);
		mHost.mController.resume();
		// the woken game thread brings the saved stage back
		assertTrue(mHost.waitFor(() -> !Prefs.sRestoringGame, 5000));
		mHost.waitForStage(StageStates.ONE);
		PhotonTorpedo pt = GameAnim.sPhotonTorpedo;
		// A tap at y 100 launches a torpedo. Its rising shows the game thread is running again.
		mHost.tapPanel(GameAnim.sbOT.mX, 100);
		assertTrue(mHost.waitFor(() -> pt.mY < GameAnim.sbOT.mY - 100, 5000));
	}

	@Test
	public void leavingTheMenuOrASaveOfAnotherVersionStartsFresh() throws Exception {
		mHost = GameHost.start();
		// Pausing on the menu stores no saved game.
		mHost.pauseAndResume();
		assertFalse(storedPrefs().getBoolean("SavedGame", true));
		mHost.close();

		prefs().putBoolean("SavedGame", true).commit();
		try (DataOutputStream out = new DataOutputStream(mHost.mActivity.openFileOutput("gamesave", 0))) {
			// A save whose version is one past GAMESAVE_VERSION, marked as saved, is not restored,
			// and the menu is shown.
			out.writeInt(GameSave.GAMESAVE_VERSION + 1);
			out.writeBoolean(false);
		}
		mHost = GameHost.start();
		assertFalse(Prefs.sRestoringGame);
		assertTrue(mHost.waitFor(() -> ButtonHandler.sBtnVis[0], 20000));
	}

	@Test
	public void eachStageStartIsTrackedAndDispatched() {
		// The tracker is a single shared instance, so its dispatched list is cleared for this run.
		// Starting stage 1 must record /Stage1 as dispatched and leave nothing pending.
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		tracker.mDispatched.clear();
		mHost = GameHost.start();
		mHost.playStage(1);
		assertTrue(Prefs.DO_ANALYTICS);
		assertTrue(tracker.mDispatched.contains("/Stage1"));
		assertTrue(tracker.mPending.isEmpty());
	}
}
