package com.rennevan.microchipmonsters;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/**
 * Runs each test on a 480x800 screen with the host surface, and ends the game thread after it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
	protected GameHost mHost;

	@After
	public void stopGame() {
		if (mHost != null) {
			mHost.stop();
		}
	}

	/** Stores settings and progress before the activity starts, as an earlier run would. */
	public static SharedPreferences.Editor prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Prefs.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
	}

	public static SharedPreferences storedPrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Prefs.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Reads a private static field. */
	@SuppressWarnings("unchecked")
	public static <T> T staticField(Class<?> owner, String name) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Reads a private field, for state that the game keeps to itself. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
