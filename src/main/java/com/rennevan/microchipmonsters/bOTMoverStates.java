/*
 * Cycles mover states in declaration order; nextState wraps WAITING back to MOVINGLEFT, and reset
 * returns MOVINGLEFT.
 */
package com.rennevan.microchipmonsters;

/**
 * Baddie bOT states, Enum style
 */
public enum bOTMoverStates {
	MOVINGLEFT,
	FIRING,
	WAITING;
	
	public bOTMoverStates nextState() {
		bOTMoverStates bms = this.values()[(this.ordinal()+1) % this.values().length];
        return bms;
	}
	
	public bOTMoverStates reset() {
		return this.values()[0];
	}
}
