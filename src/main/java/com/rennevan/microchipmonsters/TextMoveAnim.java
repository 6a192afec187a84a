/*
 * Base for text-line motion. Subclasses set start and end points in init. update advances the
 * line's frame until it reaches the end frame, and the draw methods render the line at its current
 * spot with the shared full or fading paint.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Canvas;

public abstract class TextMoveAnim {
    abstract void init(TextAnimatedLine tal, int line_num);

    public void update(long gametime, long lasttime, TextAnimatedLine tal) { 
    	if (!tal.mFinished) {
    		// Reaching the end frame does not finish the line at once; finished() is only called
    		// on a later update that finds the frame already at the end.
    		if (tal.mFlipper.mCurrentFrame != tal.mFlipper.mEndFrame) { 
    			tal.mFlipper.update(gametime, lasttime);
    		}
    		else {
    			tal.finished();
    		}
    	}
    }

    public void draw(Canvas c, TextAnimatedLine tal) {
		c.drawText(tal.mString, tal.mX, tal.mY, TutorialTextBlock.sTextPaint);    	
    }
    
    public void drawALPHA(Canvas c, TextAnimatedLine tal) {
    	c.drawText(tal.mString, tal.mX, tal.mY, TutorialTextBlock.sTextPaintALPHA);
    }
}
