/*
 * Base for warning phases; update returns true when the phase ends.
 */
package com.rennevan.microchipmonsters;

public abstract class WarningAnim {
	protected long mFrameTimer;
	
	public abstract boolean update(long gametime);
	public abstract void stateChangeTasks();
}
