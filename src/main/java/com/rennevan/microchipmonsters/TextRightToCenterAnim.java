/*
 * Slides a text line in from beyond the right edge of the panel to a horizontally centered resting
 * spot. x is interpolated linearly from the line's frame counter.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextRightToCenterAnim extends TextMoveAnim {
	@Override
	void init(TextAnimatedLine tal, int line_num) {
		Paint p = TutorialTextBlock.sTextPaint;
		Rect bounds = new Rect();

		// The start x lies half a panel width past the right edge, for example 720 for a width of
		// 480, so the text begins fully hidden.
		tal.mFromX = (int) (1.5f * BotPanel.mWidth);
		p.measureText(tal.mString);
		p.getTextBounds(tal.mString, 0, tal.mString.length(), bounds);
		int text_width = bounds.right;
		// The end x centers the text; for example, width 480 with 200-pixel text gives 140.
		tal.mToX = BotPanel.mWidth / 2 - text_width / 2;
		tal.mFromY =  TutorialTextBlock.sTextOffsetY + (line_num + 1) * TutorialTextBlock.sTextLineHeight;
		tal.mToY = tal.mFromY;
		tal.mX = tal.mFromX;
		tal.mY = tal.mFromY;
	}

	@Override
	public void update(long gametime, long lasttime, TextAnimatedLine tal) {
		super.update(gametime, lasttime, tal);
		// At frame 5 of 10 this gives 720 + (140 - 720) * 0.5 = 430.
		tal.mX = tal.mFromX + (int) ((tal.mToX - tal.mFromX) * tal.mFlipper.mCurrentFrame * 1.f / tal.mFlipper.mEndFrame);
		tal.mY = tal.mFromY + (int) ((tal.mToY - tal.mFromY) * tal.mFlipper.mCurrentFrame * 1.f / tal.mFlipper.mEndFrame);
	}
}
