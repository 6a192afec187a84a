package com.rennevan.microchipmonsters;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.rennevan.microchipmonsters.enemies.Enemy;
import com.rennevan.microchipmonsters.probe.PhotonTorpedo;
import com.rennevan.microchipmonsters.probe.TorpedoStates;
import com.rennevan.microchipmonsters.stages.StageStates;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.util.function.BooleanSupplier;

/**
 * Starts the activity as a device would and does the host's part: a drawing surface the size of
 * the panel, its callbacks, and the main looper idled while the game thread runs.
 */
public class GameHost {
	public final ActivityController<MicrochipMonstersActivity> mController;
	public final MicrochipMonstersActivity mActivity;
	public HostSurfaceView.Holder mHolder;

	private GameHost() {
		// the game keeps these between requests; a new process starts without them
		BotPanel.sNewGameState = null;
		BotPanel.sNewStageState = null;
		mController = Robolectric.buildActivity(MicrochipMonstersActivity.class).setup();
		mActivity = mController.get();
		idle();
	}

	/** Starts the activity and creates its surface, so the game thread runs. */
	public static GameHost start() {
		GameHost host = new GameHost();
		host.createSurface();
		return host;
	}

	public void createSurface() {
		BotPanel panel = mActivity.mBotPanel;
		mHolder = ((HostSurfaceView) Shadow.extract(panel)).holder();
		mHolder.createSurface(PixelFormat.RGBA_8888, panel.getWidth(), panel.getHeight());
		idle();
	}

	public void destroySurface() {
		if (mHolder != null) {
			mHolder.destroySurface();
			mHolder = null;
		}
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds or the time runs out. */
	public boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(10);
		}
		idle();
		return condition.getAsBoolean();
	}

	/** Lets the game run for a while with the looper idled. */
	public void run(long millis) {
		waitFor(() -> false, millis);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(event);
		event.recycle();
		idle();
	}

	/** A tap on a view: down then up at its centre. */
	public void press(View v) {
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A tap on the game panel, in panel coordinates. */
	public void tapPanel(float x, float y) {
		touch(mActivity.mBotPanel, MotionEvent.ACTION_DOWN, x, y);
		touch(mActivity.mBotPanel, MotionEvent.ACTION_UP, x, y);
	}

	/** Waits for the menu, then presses its button for the given state. */
	public void chooseFromMenu(GameStates state) {
		if (!waitFor(() -> ButtonHandler.sBtnVis[0], 20000)) {
			throw new AssertionError("menu not shown");
		}
		for (Button btn : ButtonHandler.sButtons) {
			if (btn.getTag() == state) {
				btn.performClick();
			}
		}
		idle();
	}

	/** From the menu, opens the stage grid and presses the button of the given stage. */
	public void playStage(int stagenum) {
		chooseFromMenu(GameStates.STAGES);
		if (!waitFor(() -> ButtonHandler.sStageButtonTable.getVisibility() == View.VISIBLE, 10000)) {
			throw new AssertionError("stage grid not shown");
		}
		if ((stagenum > Prefs.PAGE2_OFFSET) != (Prefs.sCurrentPageOffset == Prefs.PAGE2_OFFSET)) {
			press(ButtonHandler.sMoreStagesButton);
		}
		startStage(StageButtons.getBasedOnStageNum(stagenum).getButton(), stagenum);
	}

	/** Presses a stage button and waits until that stage is being played. */
	public void startStage(View button, int stagenum) {
		touch(button, MotionEvent.ACTION_DOWN, 1, 1);
		touch(button, MotionEvent.ACTION_UP, 1, 1);
		waitForStage(StageStates.getStage(stagenum));
	}

	/** Waits until the given stage has been built and the menus over it are hidden. */
	public void waitForStage(StageStates stage) {
		if (!waitFor(() -> GameAnim.sCellBlockGroup.mStageState == stage
				&& ButtonHandler.sButtonContainer.getVisibility() == View.GONE
				&& ButtonHandler.sStageButtonTable.getVisibility() == View.GONE
				&& ButtonHandler.sNextButton.getVisibility() == View.GONE, 10000)) {
			throw new AssertionError(stage + " not started");
		}
	}

	/** Where an enemy is, in panel coordinates. */
	public static int[] screenXY(Enemy en) {
		CellBlockGroup cbg = GameAnim.sCellBlockGroup;
		return new int[] {en.mX + cbg.mX, en.mY + cbg.mY};
	}

	/**
	 * Kills an enemy as a player does: launches the torpedo toward it, lays a mine when the
	 * torpedo reaches it, and lays the rest of the set so that the torpedo comes back.
	 */
	public boolean killEnemy(Enemy en) {
		PhotonTorpedo pt = GameAnim.sPhotonTorpedo;
		waitFor(() -> pt.mTorpedoState == TorpedoStates.DORMANT, 15000);
		int[] xy = screenXY(en);
		tapPanel(xy[0], xy[1]);
		waitFor(() -> {
			int[] at = screenXY(en);
			return Math.abs(pt.mX - at[0]) < 12 && Math.abs(pt.mY - at[1]) < 12 || pt.mTorpedoState == TorpedoStates.DORMANT;
		}, 8000);
		for (int mine = 0; mine < 5 && pt.mTorpedoState != TorpedoStates.DORMANT; mine++) {
			tapPanel(xy[0], xy[1]);
		}
		return waitFor(() -> en.mKIA, 3000);
	}

	/** Leaves the activity and comes back: the host destroys the surface and creates it again. */
	public void pauseAndResume() {
		mController.pause();
		destroySurface();
		mController.resume();
		createSurface();
	}

	/** Closes the activity as a restart does; the next start() begins a new one. */
	public void close() {
		mController.pause();
		destroySurface();
		mController.stop().destroy();
	}

	/** Ends the game thread, as the host does when the activity goes. */
	public void stop() {
		destroySurface();
	}
}
