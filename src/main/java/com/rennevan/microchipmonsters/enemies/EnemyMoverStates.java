/*
 * Cycles a mover through resting, moving and a rare spawn, using a random source shared by all
 * constants.
 */
package com.rennevan.microchipmonsters.enemies;

import java.util.Random;

public enum EnemyMoverStates
{
	RESTING,
	MOVING,
	SPAWNING;

	private static final int SPAWN_ODDS = 10;
	static Random RandGen = new Random();
	int mOrd;

	EnemyMoverStates()
	{
		mOrd = ordinal();
	}
	
	public EnemyMoverStates nextState()
	{
		EnemyMoverStates bms;
		int ord = ordinal();
		
		if(ord == RESTING.mOrd)
		{
			bms = MOVING;
		} else if(ord == MOVING.mOrd) {
			bms = SPAWNING;
		} else if(ord == SPAWNING.mOrd) {
			bms = RESTING;
		} else {
			bms = RESTING;
		}
		
		if(bms.equals(SPAWNING))
		{
			// nextInt(10) returns 1 one time in ten, so most moves fall back to resting instead of
			// spawning.
			if(RandGen.nextInt(SPAWN_ODDS) != 1)
			{
				bms = RESTING;
			}
		}
		
		return bms;
	}
	
	public EnemyMoverStates reset()
	{
		return RESTING;
	}
}
