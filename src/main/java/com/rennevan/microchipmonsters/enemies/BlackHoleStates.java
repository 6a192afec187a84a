/*
 * Cycles a black hole between resting and eating, each state holding one animation; nextState
 * wraps around and plays the new state's sound.
 */
package com.rennevan.microchipmonsters.enemies;

public enum BlackHoleStates {

	RESTING (new BlackHoleRestingAnim()),
	EATING (new BlackHoleEatingAnim());
	
	BlackHoleAnim mBlackHoleAnim;
	
	BlackHoleStates(BlackHoleAnim anim) {
		mBlackHoleAnim = anim;
	}
	
    public BlackHoleStates nextState() {
    	BlackHoleStates bhs = values()[(ordinal() + 1) % values().length];
    	bhs.mBlackHoleAnim.playSound();
        return bhs; 
    }
}
