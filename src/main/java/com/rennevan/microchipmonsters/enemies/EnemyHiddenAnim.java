/*
 * Draws nothing and plays no sound, keeping the inherited update.
 */
package com.rennevan.microchipmonsters.enemies;

import android.graphics.Canvas;

public class EnemyHiddenAnim extends EnemyAnim {

	public void playSound() {
	}
	
	public void playQueenSound() {
	}
	
	public void draw(Canvas c, Enemy en, EnemyAnimInfo info) {
		return;
	}
}
