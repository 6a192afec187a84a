/*
 * Fixed cycle for a runner: resting, waiting, moving, then back to resting, with no randomness.
 */
package com.rennevan.microchipmonsters.enemies;

import java.util.Random;

public enum EnemyRunnerStates
{
	RESTING,
	WAITING,
	MOVING;

	private static final long REST_TIME = 3000;
	static Random RandGen = new Random();
	int mOrd;

	EnemyRunnerStates()
	{
		mOrd = ordinal();
	}
	
	public EnemyRunnerStates nextState()
	{
		EnemyRunnerStates bms;
		int ord = ordinal();
		
		if(ord == RESTING.mOrd)
		{
			bms = WAITING;
		} else if(ord == WAITING.mOrd) {
			bms = MOVING;
		} else if(ord == MOVING.mOrd) {
			bms = RESTING;
		} else {
			bms = RESTING;
		}
		
		return bms;
	}
	
	/**
	 * Ignores the current state and starts at waiting, not at the first state.
	 */
	public EnemyRunnerStates reset()
	{
		return WAITING;
	}
}
