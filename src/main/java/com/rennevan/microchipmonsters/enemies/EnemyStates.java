/*
 * Enemy lifecycle from dormant through threatening, shrinking, exploding and fading to killed.
 * Each constant owns one animation instance, shared by every enemy in that state. nextState plays
 * that animation's sound on entry.
 */
package com.rennevan.microchipmonsters.enemies;

public enum EnemyStates
{
	DORMANT(new EnemyHiddenAnim()),
	THREATENING(new EnemyLurkingAnim()),
	SHRINKING(new EnemyShrinkingAnim()),
	EXPLODING(new EnemyExplodingAnim()),
	FADING(new EnemyFadingAnim()),
	KIA(new EnemyHiddenAnim());

	private static final boolean SKIP_EXPLODING = true;
	EnemyAnim mEnemyAnim;
	int mOrd;

	EnemyStates(EnemyAnim anim)
	{
		mEnemyAnim = anim;
		mOrd = ordinal();
	}
	
	public EnemyStates nextState(Enemy en)
	{
		EnemyStates es = this;

		// KIA is final: it returns itself and plays nothing.
		if(!equals(KIA))
		{
			int ord = ordinal();
			
			if(ord == DORMANT.mOrd)
			{
				es = THREATENING;
			} else if(ord == THREATENING.mOrd) {
				es = SHRINKING;
			} else if(ord == SHRINKING.mOrd) {
				es = EXPLODING;
			} else if(ord == EXPLODING.mOrd) {
				es = FADING;
			} else if(ord == FADING.mOrd) {
				es = KIA;
			} else {
				es = KIA;
			}

			// the queen gets its own sound when it explodes
			if(en.mType == Enemy.TYPE_QUEEN && es.equals(EXPLODING))
			{
				es.mEnemyAnim.playQueenSound();
			} else {
				// The sound is the entered state's, so moving into SHRINKING plays the collapse
				// sound.
				es.mEnemyAnim.playSound();
			}
		}

		return es;
	}
}
