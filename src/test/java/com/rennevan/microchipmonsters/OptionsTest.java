/*
 * Robolectric tests of the options menu and of what its choices do to the game's static settings;
 * each test boots the game through GameHost into mHost. pickOption builds the menu the way the
 * framework does and selects an item by its title. openSettings follows the intent that selection
 * starts into a settings activity. clickSetting taps a settings row by position and returns the
 * newest dialog. Assertions read back the stored preferences, static fields in Prefs, BotPanel and
 * MicrochipMonstersActivity, and the music player's volume. Some tests close and restart the host
 * to check what persists.
 */
package com.rennevan.microchipmonsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peculiargames.andmodplug.MODResourcePlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;

public class OptionsTest extends GameTest {
	/** Opens the options menu and picks the item with the given title. */
	private void pickOption(int title) {
		// Create comes before prepare, as the activity would see it, and after both the menu must
		// hold exactly two items.
		RoboMenu menu = new RoboMenu(mHost.mActivity);
		mHost.mActivity.onCreateOptionsMenu(menu);
		mHost.mActivity.onPrepareOptionsMenu(menu);
		assertEquals(2, menu.size());
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			// The title is matched against the resolved string. If no title matches, nothing is
			// selected and the caller's own assertions fail.
			if (item.getTitle().toString().equals(mHost.mActivity.getString(title))) {
				mHost.mActivity.onOptionsItemSelected(item);
			}
		}
		// Runs the posted work, so the dialogs and intents the selection causes exist before
		// callers look for them.
		mHost.idle();
	}

	private MicrochipMonstersSettings openSettings() {
		pickOption(R.string.menu_settings);
		// Robolectric does not launch the started activity, so the intent is taken here and built
		// with setup(), which creates, starts and resumes it.
		Intent started = shadowOf(mHost.mActivity).getNextStartedActivity();
		assertEquals(MicrochipMonstersSettings.class.getName(), started.getComponent().getClassName());
		MicrochipMonstersSettings settings = Robolectric.buildActivity(MicrochipMonstersSettings.class, started).setup().get();
		// In the tests below the six rows are: 0 analytics, 1 frame rate, 2 backgrounds, 3 solid
		// blocks, 4 music volume and 5 effects volume.
		assertEquals(6, settings.getPreferenceScreen().getPreferenceCount());
		return settings;
	}

	/** A tap on the settings row at this position opens its dialog. */
	private AlertDialog clickSetting(MicrochipMonstersSettings settings, int position) {
		ListView list = settings.getListView();
		// The position doubles as the row id, and no row view is passed.
		list.performItemClick(null, position, position);
		mHost.idle();
		// The cast assumes the row opened an AlertDialog; toggle rows open none, and their callers
		// ignore the result.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void choosingTheHighFrameRateShortensTheFrameTime() {
		mHost = GameHost.start();
		assertEquals(BotPanel.NORMAL_FRAMERATE, BotPanel.FORCE_FPS_MIN_TIME);
		MicrochipMonstersSettings settings = openSettings();
		AlertDialog rates = clickSetting(settings, 1);
		// The second entry of the rate list is stored as "high" and switches the frame time to
		// HIGH_FRAMERATE.
		shadowOf(rates).clickOnItem(1);
		mHost.idle();
		assertEquals("high", storedPrefs().getString("framerate_setting", null));
		assertEquals(BotPanel.HIGH_FRAMERATE, BotPanel.FORCE_FPS_MIN_TIME);
	}

	@Test
	public void theMusicSliderSetsTheVolumeThePlayerUses() {
		mHost = GameHost.start();
		MicrochipMonstersSettings settings = openSettings();
		AlertDialog slider = clickSetting(settings, 4);
		SeekBar bar = slider.findViewById(android.R.id.progress);
		// The dialog's message is the first child of the seek bar's parent.
		assertEquals(settings.getString(R.string.volume_dialog_message),
				((TextView) ((ViewGroup) bar.getParent()).getChildAt(0)).getText().toString());
		assertEquals(10, bar.getProgress());
		bar.setProgress(4);
		slider.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		mHost.idle();
		assertEquals(4, MicrochipMonstersActivity.MAXVOLUME);
		MODResourcePlayer player = field(MicrochipMonstersActivity.sSoundtrack, "resplayer");
		// Slider steps are scaled to 0 to 255: 4 * 255 / 10 = 102.
		assertEquals((int) (4 * 255.0f / 10.0f), player.mVolume);
	}

	@Test
	public void togglesAndEffectsVolumeReachTheGame() {
		mHost = GameHost.start();
		MicrochipMonstersSettings settings = openSettings();
		// Toggle rows flip their flag on the tap itself, with no dialog.
		assertTrue(Prefs.DO_ANALYTICS);
		clickSetting(settings, 0);
		assertFalse(Prefs.DO_ANALYTICS);
		clickSetting(settings, 2);
		assertFalse(Prefs.DRAW_BACKGROUNDS);
		clickSetting(settings, 3);
		assertTrue(Prefs.SOLID_BLOCKS);
		AlertDialog slider = clickSetting(settings, 5);
		SeekBar bar = slider.findViewById(android.R.id.progress);
		assertEquals(9, bar.getProgress());
		bar.setProgress(2);
		// Negative discards the moved slider, so the effects volume stays at its default of 9.
		slider.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		mHost.idle();
		assertEquals(9, MicrochipMonstersActivity.MAXSFXVOLUME);
		// The earlier dialog was dismissed, so the row is opened again before the value is applied
		// with positive.
		slider = clickSetting(settings, 5);
		((SeekBar) slider.findViewById(android.R.id.progress)).setProgress(2);
		slider.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		mHost.idle();
		assertEquals(2, MicrochipMonstersActivity.MAXSFXVOLUME);
	}

	@Test
	public void rogueSeedToolShowsAddsAndDumpsTheSeedAcrossRestarts() {
		// Clearing the log first means the dump message checked below can only come from this run.
		ShadowLog.clear();
		mHost = GameHost.start();
		mHost.chooseFromMenu(GameStates.ROGUE);
		String seed = RogueData.sSeeds[0];
		// The hex seed is parsed as a BigInteger, and longValue keeps its low 64 bits, the form
		// Prefs holds.
		assertTrue(mHost.waitFor(() -> Prefs.sCurrentRogueSeed == new BigInteger(seed, 16).longValue(), 10000));
		String nagTitle = mHost.mActivity.getString(R.string.nagrogue_title);
		assertTrue(mHost.waitFor(() -> nagTitle.equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString()), 3000));
		// The rogue nag must be dismissed first, so the seed tool becomes the latest dialog.
		ShadowDialog.getLatestDialog().dismiss();
		pickOption(R.string.menu_rogueseed);
		AlertDialog tool = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(mHost.mActivity.getString(R.string.rogueseedtitle), shadowOf(tool).getTitle().toString());
		assertEquals(seed, ((TextView) tool.findViewById(R.id.rogue_seed_text)).getText().toString());
		tool.findViewById(R.id.rogue_seed_btn_add).performClick();
		// Add stores the shown seed, and dump logs each stored seed as "Rogue Seed <index> ->
		// <seed>".
		tool.findViewById(R.id.rogue_seed_btn_dump).performClick();
		assertEquals(1, Prefs.sRogueSeeds.size());
		assertTrue(ShadowLog.getLogsForTag(Prefs.LOGPREFIX).stream().anyMatch(l -> l.msg.equals("Rogue Seed 0 -> " + seed)));
		mHost.close();

		// After a restart the single added seed is read back from storage.
		mHost = GameHost.start();
		assertEquals(1, Prefs.sNumRogueSeeds);
		assertEquals(seed, Prefs.sRogueSeeds.get(0));
	}

	@Test
	public void upgradeNagIsOfferedAtStartUntilRefusedForGood() {
		// Yes on the upgrade nag opens the market search and keeps NAG_UPGRADE true, so the nag
		// returns on the next start. No clears it, and on the third start the latest dialog is the
		// installation problem dialog instead.
		mHost = GameHost.start();
		Dialog nag = ShadowDialog.getLatestDialog();
		assertEquals(mHost.mActivity.getString(R.string.nagupgrade_title), shadowOf((AlertDialog) nag).getTitle().toString());
		((AlertDialog) nag).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		mHost.idle();
		Intent market = shadowOf(mHost.mActivity).getNextStartedActivity();
		assertEquals(mHost.mActivity.getString(R.string.market_search_url), market.getDataString());
		assertTrue(Prefs.NAG_UPGRADE);
		mHost.close();

		mHost = GameHost.start();
		nag = ShadowDialog.getLatestDialog();
		assertEquals(mHost.mActivity.getString(R.string.nagupgrade_title), shadowOf((AlertDialog) nag).getTitle().toString());
		((AlertDialog) nag).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		mHost.idle();
		assertFalse(Prefs.NAG_UPGRADE);
		mHost.close();

		mHost = GameHost.start();
		assertNotSame(nag, ShadowDialog.getLatestDialog());
		assertEquals("Found a Problem", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}
}
