package com.rennevan.microchipmonsters;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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

	/** Ends the game thread, as the host does when the activity goes. */
	public void stop() {
		destroySurface();
	}
}
