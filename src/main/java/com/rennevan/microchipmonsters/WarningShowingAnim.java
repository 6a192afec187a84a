/*
 * The showing phase lasts 2000 gametime units from its first update. It then returns true and
 * resets its timer so the next showing starts fresh.
 */
package com.rennevan.microchipmonsters;

import android.util.Log;

public class WarningShowingAnim extends WarningAnim {

	private static final String LOGPREFIX = "WARNSHOW";

	@Override
	public boolean update(long gametime) {
		boolean result = false;
		// Zero marks the timer as unstarted, so the first call anchors it.
		if (mFrameTimer == 0) {
			mFrameTimer = gametime;
		}
		final long timedelta = gametime - mFrameTimer;
		// For example, 500 units after the start this gives 1500; once more than 2000 units have
		// passed it goes negative and the phase ends.
		final long alpha = 2000 - timedelta;

		if (alpha < 0) {
			// SHOWING WRAPPED UP
			mFrameTimer = 0;
			Log.v(LOGPREFIX, "SHOWING STATE TIMED OUT");
			result = true;
		}
		else {
			// SHOWING STILL
			final float alpha_percent = alpha * 255.f / 2000.f;
		}
		return result;
	}

	@Override
	public void stateChangeTasks() {
		
	}
}
