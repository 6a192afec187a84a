/*
 * Robolectric tests of startup. One waits until all five menu buttons are revealed in white while
 * the player holds the loaded menu module. The other finds the "Found a Problem" dialog, shown
 * because Genki.VLD is false, and checks that its negative button finishes the activity.
 */
package com.rennevan.microchipmonsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.peculiargames.andmodplug.MODResourcePlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends GameTest {
	@Test
	public void torpedoRevealsTheFiveMenuButtonsWhileTheMenuSongPlays() {
		mHost = GameHost.start();
		assertEquals(5, ButtonHandler.sNumButtons);
		// The check passes only once every sBtnVis flag is true, polled for up to 20 s.
		assertTrue("menu revealed", mHost.waitFor(() -> {
			for (boolean shown : ButtonHandler.sBtnVis) {
				if (!shown) return false;
			}
			return true;
		}, 20000));
		assertEquals(View.VISIBLE, ButtonHandler.sButtonContainer.getVisibility());
		for (Button btn : ButtonHandler.sButtons) {
			assertEquals(Color.WHITE, btn.getCurrentTextColor());
		}
		MODResourcePlayer player = field(MicrochipMonstersActivity.sSoundtrack, "resplayer");
		assertEquals(R.raw.menu, player.mResID);
		assertTrue(player.mModData.length > 0);
	}

	@Test
	public void installationCheckClosesTheGameOnItsOk() {
		mHost = GameHost.start();
		assertFalse(Genki.VLD);
		// The dialog is found by its title among all shown dialogs, as another dialog may be the
		// latest.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> shadowOf((AlertDialog) d).getTitle().toString().equals("Found a Problem"))
				.findFirst().get();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		mHost.idle();
		assertTrue(mHost.mActivity.isFinishing());
	}
}
