/*
 * One constant per game screen, each holding its own GameAnim instance, a label and a flag for
 * whether it can be backed out of. Input calls on a constant go to its anim and discard the anim's
 * boolean result. PLAYING and ROGUE share the label "ROGUE" but each has a separate
 * GamePlayingAnim.
 */
package com.rennevan.microchipmonsters;

public enum GameStates
{
	MENU( new GameMenuAnim(), "", false ),
	STAGES(	new GameStagesAnim(), "", false ),
	TUTORIAL( new GameTutorialAnim(), "TUTORIAL", true ),
	STORY( new GameStoryAnim(), "STORY", false ),
	CREDITS( new GameCreditsAnim(), "CREDITS", true ),
	PLAYING( new GamePlayingAnim(), "ROGUE", true ),
	ROGUE( new GamePlayingAnim(), "ROGUE", true );

	GameAnim mGameAnim;
	String mLabel;
	boolean mBackoutable;
	
	private GameStates( GameAnim anim, String label, boolean backoutable )
	{
		mGameAnim = anim;
		mLabel = label;
		mBackoutable = backoutable;
	}
	
	/**
	 * Changes the label on the single shared enum constant, so every later reader sees the new
	 * text.
	 */
	public void overrideLabel( String newlabel )
	{
		mLabel = newlabel;
	}

	public static void setDimensions( int wid, int hi )
	{
		GameAnim.setDimensions( wid, hi );
	}

	public void tapUp( int x, int y )
	{
		mGameAnim.tapUp( x, y );
	}
	
	public void left()
	{
		mGameAnim.left();
	}
	
	public void right()
	{
		mGameAnim.right();
	}
	
	public void stop()
	{
		mGameAnim.stop();
	}
}
