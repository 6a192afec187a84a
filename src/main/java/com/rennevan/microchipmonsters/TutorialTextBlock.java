/*
 * Word-wraps a string resource into at most five lines and animates them through an enter phase
 * (right to center) and an exit phase (center to left). The static paints, text size and line
 * metrics are shared with the move animations, so initTextSize must run once BotPanel's size is
 * known and before any init call builds lines. update advances lines one at a time, stopping at
 * the first unfinished one. When all five are finished, the exit phase calls bumpState to load the
 * next text, while the enter phase sets mFinished instead.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class TutorialTextBlock {

	/**
	 * Pixel distance between baselines; the baseline of line n is sTextOffsetY + (n + 1) *
	 * sTextLineHeight.
	 */
	public static int sTextLineHeight;
	
    public static final int MAX_TEXT_SIZE = 60;
    public static final int MIN_TEXT_SIZE = 6;
    /**
     * initTextSize divides the panel height by this, so a height of 550 gives a top offset of 10.
     */
    public static final float TUTORIAL_OFFSET = 55; // times height
	public static int sTextOffsetY;
    
    public static final int MAX_LINES = 5;

	public static final boolean FORGOTTEN_FONT = true;
	
    public static final String BLANK_STRING = "";
    public static final String STANDARD_STRING = "This is a test of sizes";
    public static final String STANDARD_BIGGER_STRING = "This is a test";

	public static boolean sTextSizeInitialized = false;
    
    /**
     * Fixed slots reused for every text; buildLines drops any wrapped line past the fifth.
     */
    public TextAnimatedLine mLines[] = new TextAnimatedLine[MAX_LINES];

    public boolean mFinished;
    
    /**
     * Base alphas that setPercentageALPHAS scales from, so repeated fades do not compound.
     */
    public static int sTextPaintDefaultAlpha = 0xC0;
    public static int sTextBgPaintDefaultAlpha = 0x96;
    public static int sTextBgTrimPaintDefaultAlpha = 0x40;
    public static Paint sTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public static Paint sTextBgPaint;
    public static Paint sTextBgTrimPaint;

    // PUBLIC ALPHA VERSIONS
    public static Paint sTextPaintALPHA;
    public static Paint sTextBgPaintALPHA;
    public static Paint sTextBgTrimPaintALPHA;
    
    public static void reinitALPHAS() {
    	
    	sTextPaintALPHA.setAlpha(sTextPaintDefaultAlpha);
    	sTextBgPaintALPHA.setAlpha(sTextBgPaintDefaultAlpha);
    	sTextBgTrimPaintALPHA.setAlpha(sTextBgTrimPaintDefaultAlpha);
    }

    /**
     * percentage is meant as 0 to 1; 0.5 gives a text alpha of 192 * 0.5 = 96.
     */
    public static void setPercentageALPHAS(float percentage) {
    	
    	sTextPaintALPHA.setAlpha((int) (sTextPaintDefaultAlpha * percentage));
    	sTextBgPaintALPHA.setAlpha((int) (sTextBgPaintDefaultAlpha * percentage));
    	sTextBgTrimPaintALPHA.setAlpha((int) (sTextBgTrimPaintDefaultAlpha * percentage));
    }
    
    TextBlockStates mTextBlockState;
    TextAnimStates mTAState;
    
    
    static {
    	 sTextPaint.setColor(Color.argb(sTextPaintDefaultAlpha, 255, 255, 255));

    	 sTextBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	 sTextBgPaint.setColor(Color.argb(sTextBgPaintDefaultAlpha, 0, 0, 0));
         
    	 sTextBgTrimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	 sTextBgTrimPaint.setColor(Color.argb(sTextBgTrimPaintDefaultAlpha, 255, 255, 255));
    	 sTextBgTrimPaint.setStrokeWidth(6);
    	 sTextBgTrimPaint.setStyle(Paint.Style.STROKE);
    	 sTextBgTrimPaint.setStrokeCap(Paint.Cap.SQUARE);
         
    	 // Copies, so fading these leaves the main paints at full alpha.
    	 sTextPaintALPHA = new Paint(sTextPaint);
    	 sTextBgPaintALPHA = new Paint(sTextBgPaint);
    	 sTextBgTrimPaintALPHA = new Paint(sTextBgTrimPaint);
    }
    
    public TutorialTextBlock() {
    	for (int i = 0; i < MAX_LINES; ++i) {
    		// Every slot starts blank and in the enter animation.
    		mLines[i] = new TextAnimatedLine(8, 70.f, 1, BLANK_STRING, TextAnimStates.RIGHTTOCENTER);
    	}
    	mTAState = TextAnimStates.RIGHTTOCENTER;
    }

    // SIMPLE INIT
    public void init(TextBlockStates tbs, boolean has_args, Object... vargs) {
    	mFinished = false;
    	mTextBlockState = tbs;
    	
    	buildLines(mTextBlockState.mTextID, 0, has_args, vargs);
    }

    // SIMPLER INIT
    public void init(TextBlockStates tbs) {
    	mFinished = false;
    	mTextBlockState = tbs;

    	// With has_args false, buildLines fetches the resource without format arguments.
    	buildLines(mTextBlockState.mTextID, 0, false, new Object[] {null});
    }
    
    // INIT WITH OFFSET
    public void init(TextBlockStates tbs, int skip, boolean has_args, Object... vargs) {
    	
    	mFinished = false;
    	mTextBlockState = tbs;

    	// skip leaves the first lines blank, so the text begins at line index skip.
    	buildLines(mTextBlockState.mTextID, skip, has_args, vargs);
    }

    // SIMPLER INIT WITH OFFSET
    public void init(TextBlockStates tbs, int skip) {
    	
    	mFinished = false;
    	mTextBlockState = tbs;

    	buildLines(mTextBlockState.mTextID, skip, false, new Object[] {null});
    }
    
	public static void initTextSize(String standard) {

    	final int available_width = BotPanel.mWidth;
        // The start size is MAX_TEXT_SIZE scaled by width over 480, for example 90 at a width of
        // 720; language families other than 1 also multiply by TEXT_SCALE_FACTOR.
        final float scale = MicrochipMonstersActivity.LANG_FAMILY == 1 ? BotPanel.mWidth * 1.f * MAX_TEXT_SIZE / 480.f : MicrochipMonstersActivity.TEXT_SCALE_FACTOR * MAX_TEXT_SIZE * ( BotPanel.mWidth * 1.f) / 480.f;

    	// Set the paint for that size.
        float try_size = scale;
        sTextPaint.setTextSize(try_size);
    	
        // shrink until the standard string fits the available width
        while (try_size > MIN_TEXT_SIZE && sTextPaint.measureText(standard) > available_width) {
                try_size -= 1;
            	if (try_size <= MIN_TEXT_SIZE) {
            		try_size = MIN_TEXT_SIZE;
            		break;
            	}
                sTextPaint.setTextSize(try_size);
                // The fading paint is kept the same size so both draw paths wrap identically.
                sTextPaintALPHA.setTextSize(try_size);
        }
		// The applied size is 5 below the largest one that fit; a fit at 40 yields 35.
		sTextPaint.setTextSize(try_size - 5);
		sTextPaintALPHA.setTextSize(try_size - 5);
		sTextOffsetY = (int) (BotPanel.mHeight / TUTORIAL_OFFSET);
        Rect bound = new Rect();
        sTextPaint.getTextBounds(standard, 0, standard.length() - 1, bound);
        if (MicrochipMonstersActivity.LANG_LOCALE == 1) {
            // -bound.top is the text's height above the baseline; locale 1 uses a tighter 1.3
            // spacing instead of 1.6.
            sTextLineHeight = (int) (1.3f * (-bound.top));        	
        }
        else {
            sTextLineHeight = (int) (1.6f * (-bound.top));        	
        }
    	
    	sTextSizeInitialized = true;
    }

    /**
     * Toggles the phase. After the enter phase it rebuilds the same text for exit; after exit it
     * advances to the next text state and rebuilds for entry. It returns true when the loaded text
     * is the finished string.
     */
    public boolean bumpState() {
    	
    	boolean finished = false;
    	
    	if (mTAState.equals(TextAnimStates.RIGHTTOCENTER)) {
    		mTAState = TextAnimStates.CENTERTOLEFT;
        	// Rebuilding reruns the new phase's init on each line so the start positions match
        	// that motion.
        	init(mTextBlockState, false, new Object[] {null} );
    	}
    	else {
    		// DO NEXT STATE OR 'FINISHED'
    		mTAState = TextAnimStates.RIGHTTOCENTER;
    		 init(mTextBlockState.nextState(), false, new Object[] {null} );
    	}
    	if (mTextBlockState.mTextID == R.string.finished) {
    		finished = true;
    	}
    	
    	return finished;
    }
    
    private void buildLines(int resid, int skiplines, boolean has_args, Object... vargs) {
    	
    	String to_split = "";
    	if (has_args) {
	    	to_split = (BotPanel.sContext.getResources()
			.getString(resid, vargs));
    	}
    	else {
    		to_split = (BotPanel.sContext.getResources()
			.getString(resid));
    	}
    	
    	// Splitting on single whitespace characters means consecutive spaces yield empty words.
    	final String[] subs = to_split.split("\\s");    	
		final int numsubs = subs.length;
		final int width_limit = BotPanel.mWidth;
		final int margin = width_limit - BotPanel.BLOCK_SIZE * 2;
		String buildsub = "";
		int linecnt = 0;

		if (skiplines != 0) {
			linecnt = skiplines;
			// Skipped slots are blanked so earlier text does not show above the new block.
			for (int i = 0; i < skiplines; ++i) {
				mLines[i].newString("");
			}
		}

		for (int i = 0; i < numsubs; ++i) {
			// Greedy wrap: if appending the word overflows the panel width, the current line is
			// emitted and the word starts the next one.
			if (sTextPaint.measureText(buildsub + subs[i]) > BotPanel.mWidth) {
				// WRITE THIS LINE
				if (linecnt < TutorialTextBlock.MAX_LINES) {
					mLines[linecnt].newString(buildsub);
					mTAState.mTextMoveAnim.init(mLines[linecnt], linecnt);
				}
				buildsub = subs[i];
				++linecnt;
			}
			else {
				buildsub += " " + subs[i];
			}
		}
		// Emits the last partial line, which the loop never writes.
		if (linecnt < TutorialTextBlock.MAX_LINES) {
			mLines[linecnt].newString(buildsub);
			mTAState.mTextMoveAnim.init(mLines[linecnt], linecnt);
		}
    }

    public void update(long gametime, long lasttime) {

    	TextAnimatedLine tal = null;
		for (int i = 0; i < MAX_LINES; ++i) {
			tal = mLines[i];

			mTAState.mTextMoveAnim.update(gametime, lasttime, tal);
	    	// Lines animate in sequence because later lines are not updated until this one
	    	// finishes.
	    	if (!tal.mFinished) { break; }
		}
		// tal is finished here only when the loop ran through all five lines without breaking.
		if (tal.mFinished) {
	    	if (mTAState.equals(TextAnimStates.CENTERTOLEFT)) {
	    		bumpState();
    		}
	    	else {
	    		mFinished = true;
	    	}
		}
    }

    /**
     * All five slots are drawn, including blank ones.
     */
    public void draw(Canvas c) {
    	for (int i = 0; i < MAX_LINES; ++i) {
    		TextAnimatedLine tal = mLines[i];
    		mTAState.mTextMoveAnim.draw(c, tal);
    	}
    }
    
    public void drawALPHA(Canvas c) {
    	for (int i = 0; i < MAX_LINES; ++i) {
    		TextAnimatedLine tal = mLines[i];
    		mTAState.mTextMoveAnim.drawALPHA(c, tal);
    	}    	
    }
}
