/*
 * Lists the text blocks for the tutorial, credits, stage-unlock, high-score and cleared-stage
 * notices, and the story, each tied to a string resource ID. nextState steps through them in
 * declaration order and wraps from STORY_END back to LAUNCH. The order of the constants is
 * therefore the sequence that nextState yields.
 */
package com.rennevan.microchipmonsters;

public enum TextBlockStates {
	LAUNCH		 (R.string.tutorial1), 
	TRYTOHIT	 (R.string.tutorial2), 
	MOVELEFT	 (R.string.tutorial3),
	MOVERIGHT 	 (R.string.tutorial4),
	DEPLOY	     (R.string.tutorial5),
	KILL	     (R.string.tutorial6),
	BLACKHOLE    (R.string.tutorial7),
	AVOIDBLACKHOLE  (R.string.tutorial8),
	GHOSTED     (R.string.tutorialghosted_text),
	GHOSTEDCHECK     (R.string.tutorialghosted2_text),
	/**
	 * Several constants share R.string.finished, so the same text can close different sequences
	 * while each keeps a distinct state.
	 */
	TUTORIALEND	  (R.string.finished),
	TUTORIALTOTALEND (R.string.finished),
	CREDITS_FONTS (R.string.credits_fonts),
	CREDITS_LIBMODPLUG (R.string.credits_libmodplug),
	CREDITS_LOU (R.string.credits_lou),
	CREDITS_HRZ (R.string.credits_hrz),
    CREDITS_PECULIARGAMES (R.string.credits_peculiargames),
	CREDITS_END (R.string.credits_end),
    STAGEUNLOCKED (R.string.stageunlocked),
    STAGEUNLOCKEDEND (R.string.finished),
    NEWHIGHSCORE (R.string.newhighscore),
    NEWHIGHSCOREEND (R.string.finished),
    NEWHIGHSCOREROGUE (R.string.newhighscorerogue),
    NEWHIGHSCOREROGUEEND (R.string.finished),
    CLEARSTAGE (R.string.clearedstage),
    CLEAREDEND (R.string.finished),
    STORY_HI  (R.string.story1),
    STORY_WANNA (R.string.story3),
    STORY_TRIP (R.string.story4),
    STORY_ZOOM (R.string.story5),
    STORY_1000 (R.string.story8),
    STORY_NANYTES (R.string.story9),
    STORY_BOTS (R.string.story10),
    STORY_HAPPY (R.string.story11),
    STORY_WAIT (R.string.story12),
    STORY_VIRUS (R.string.story13),
    STORY_BAD (R.string.story14),
    STORY_ONLYONE (R.string.story15),
    STORY_ITTOO (R.string.story16),
    STORY_ORISIT (R.string.story17),
    STORY_LITTLEGUY (R.string.story18),
    STORY_GHOSTBOT (R.string.story19),
    STORY_FIGHT (R.string.story20),
    STORY_END (R.string.story_end);
	 
	int mTextID;
	
	private TextBlockStates(int textid) {
		mTextID = textid;
	}
	
	/**
	 * Adding or moving a constant changes which state follows its neighbours.
	 */
	public TextBlockStates nextState() {
        TextBlockStates tas = values()[(ordinal()+1)%(values().length)];
        return tas;
    }
	
}
