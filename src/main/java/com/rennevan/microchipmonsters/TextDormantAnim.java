/*
 * A no-op animation: lines keep their current position and finished state.
 */
package com.rennevan.microchipmonsters;

public class TextDormantAnim extends TextMoveAnim {

	@Override
	void init(TextAnimatedLine tal, int line_num) {
	}

	@Override
	public void update(long gametime, long lasttime, TextAnimatedLine tal) {
	}
}
