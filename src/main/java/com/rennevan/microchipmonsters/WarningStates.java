/*
 * Cycles warning display between hidden and showing, with each state holding its own animation
 * object.
 */
package com.rennevan.microchipmonsters;

public enum WarningStates {
	HIDDEN(new WarningHiddenAnim()),
	SHOWING(new WarningShowingAnim());
	
	WarningAnim mWarnAnim;
	
	// CONSTRUCTOR
	private WarningStates(WarningAnim t) {
		mWarnAnim = t;
	}

	// NEXT STATE LOGIC
	public WarningStates nextState() {
		// Steps to the next ordinal and wraps around, so SHOWING goes back to HIDDEN.
		final WarningStates ts = values()[(ordinal() + 1) % values().length];
		// Runs the entered state's hook before returning it.
		ts.mWarnAnim.stateChangeTasks();
		return ts;
	}
}
