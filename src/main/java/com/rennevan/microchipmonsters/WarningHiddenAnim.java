/*
 * The hidden phase never ends by itself and keeps its timer at the current time.
 */
package com.rennevan.microchipmonsters;

public class WarningHiddenAnim extends WarningAnim {

	@Override
	public boolean update(long gametime) {
		mFrameTimer = gametime;
		return false;
	}

	@Override
	public void stateChangeTasks() {
		
	}
}
