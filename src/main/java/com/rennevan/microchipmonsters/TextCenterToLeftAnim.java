/*
 * Places a text line horizontally centered on the panel, then slides it left until it is fully
 * off-screen. Position is interpolated linearly from the line's frame counter on each update.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Paint;
import android.graphics.Rect;

public class TextCenterToLeftAnim extends TextMoveAnim {
	@Override
	void init(TextAnimatedLine tal, int line_num) {
    	Paint p = TutorialTextBlock.sTextPaint;
    	Rect bounds = new Rect();

    	p.measureText(tal.mString);
    	p.getTextBounds(tal.mString, 0, tal.mString.length(), bounds);
    	int text_width = bounds.right;
    	// The start x centers the text; for example, a panel width of 480 and a text width of 200
    	// give 240 - 100 = 140.
    	tal.mFromX = BotPanel.mWidth / 2 - text_width / 2;
    	// The end x is one and a half text widths past the left edge, so 200-pixel text ends at
    	// -300.
    	tal.mToX = (int) (-1.5f * text_width);
    	tal.mFromY =  TutorialTextBlock.sTextOffsetY + (line_num + 1) * TutorialTextBlock.sTextLineHeight;
    	tal.mToY = tal.mFromY;
    	tal.mX = tal.mFromX;
    	tal.mY = tal.mFromY;
	}

	@Override
	public void update(long gametime, long lasttime, TextAnimatedLine tal) {
		super.update(gametime, lasttime, tal);
		// This is linear interpolation by frame progress; at frame 5 of 10, x moves from 140
		// halfway to -300, landing at -80.
		tal.mX = tal.mFromX + (int) ((tal.mToX - tal.mFromX) * tal.mFlipper.mCurrentFrame  * 1.f / tal.mFlipper.mEndFrame);
		tal.mY = tal.mFromY + (int) ((tal.mToY - tal.mFromY) * tal.mFlipper.mCurrentFrame * 1.f / tal.mFlipper.mEndFrame);
	}


}
