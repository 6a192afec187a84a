/*
 * Connects the menu buttons, the next, back and more buttons, and the stage-selection table to the
 * game panel and the activity. The constructor does all the wiring in one pass: it tags and hides
 * the menu buttons, builds the animations, fills the stage table, then attaches listeners to the
 * three control buttons. Each touch listener acts on ACTION_DOWN, plays the launch sound when
 * SOUNDFX is on, and then either calls into BotPanel (changeToNextStage, backOut, changeState) or
 * posts a runnable to the activity's handler. The views and flags live in static fields, so
 * changeStageButtons, hideButton and the animation methods need a constructed instance first.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.rennevan.microchipmonsters.stages.StageStates;

import java.util.ArrayList;
import java.util.List;

public class ButtonHandler implements View.OnClickListener
{
	private static final String LOGPREFIX = "BTNHANDLER";
	/**
	 * The parent activity, used to look up views by id and to reach mBotPanel from every listener.
	 */
	MicrochipMonstersActivity par_act;
	public static LinearLayout sButtonContainer;
	public static List<Button> sButtons;
	public static List<LinearLayout> sContainers;
	public static int sNumButtons;
	/**
	 * One visibility flag per menu button, indexed like sButtons; all start false, and hideButton
	 * acts only on buttons whose flag is true.
	 */
	public static boolean [] sBtnVis;
	public static Button sNextButton;
	public static GridView sStageButtonGrid;
	public static Button sMoreStagesButton;
	public static Button sBackButton;
	public static boolean sPlayedButtonSound;
		
	//TODO: maybe flag the Rogue Mode button differently? so maybe no style case here
	public static GameStates [] mButtonStates = 
	{
		GameStates.STAGES,
		GameStates.TUTORIAL,
		GameStates.STORY,
		GameStates.CREDITS,
		GameStates.ROGUE,
	};
		
	public static final boolean YELLOW_HIGHLIGHT = true;
	public static final int PAGETWO_STARTSTAGE = 31;
	
	public static boolean sPageChanged = true;
	public static int sCurrentPage = 0;
	
	public static AsyncTask<Void, Void, Void> sPageTask;

	public static TableLayout sStageButtonTable;
	
	public static final boolean TRY_TABLE = true;
	
	public ButtonHandler(MicrochipMonstersActivity act, Typeface type)
	{
		par_act = act;
		sPlayedButtonSound = false;
		
		sButtons = new ArrayList<Button>();
		sContainers = new ArrayList<LinearLayout>();

		LinearLayout btnlist = (LinearLayout) par_act.findViewById(R.id.buttonlist);
		sButtonContainer = btnlist;
		// Each child of the list is cast to Button and index i reads mButtonStates[i], so the list
		// must hold only buttons and no more than the five states that array lists.
		sNumButtons=sButtonContainer.getChildCount();
		sBtnVis = new boolean[sNumButtons];
		
		for (int i=0; i < sNumButtons; i++)
		{
			LinearLayout currll = null;
			Button currbtn = (Button) btnlist.getChildAt(i);
			
			sContainers.add(currll);
			sButtons.add(currbtn);
			sBtnVis[i] = false;
			
			// Buttons start hidden, with the ether background and transparent text, which matches
			// the false sBtnVis entries set just above.
			currbtn.setBackgroundResource(R.drawable.menubutton_ether); //TODO: flashing bad but would LOVE to fix this
			currbtn.setTextColor(Color.TRANSPARENT);
			
			currbtn.setTypeface(type);
			// The tag carries the GameStates that onClick reads back and passes to changeState.
			currbtn.setTag(mButtonStates[i]);
			currbtn.setOnClickListener(this);
		}
		setupAnimation();
		setupStageButtonsTable();
		
		sNextButton = (Button) par_act.findViewById(R.id.gonextbutton);
		sNextButton.setTypeface(type);
		sNextButton.setTextColor(Color.WHITE);
		sBackButton = (Button) par_act.findViewById(R.id.gobackbutton);
		sBackButton.setTypeface(type);
		sBackButton.setTextColor(Color.WHITE);
		
		OnTouchListener nextbuttonaction = new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false leaves the event unconsumed, so the button still gets its normal
				// pressed and click handling after this runs.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//TODO: bad hardcoded sound effect
    				if (MicrochipMonstersActivity.SOUNDFX)
    				{
    					MicrochipMonstersActivity.sSFXPlayer.playPHLaunchSound();
    				}
    				par_act.mBotPanel.changeToNextStage();
				}
				return false;
			}
		};
		sNextButton.setOnTouchListener(nextbuttonaction);

		OnTouchListener backbuttonaction = new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//TODO: bad hardcoded sound effect
    				if (MicrochipMonstersActivity.SOUNDFX)
    				{
    					MicrochipMonstersActivity.sSFXPlayer.playPHLaunchSound();
    				}
    				// Passes true because touch listeners run on the UI thread; backOut then sets
    				// the score text directly instead of posting sSetScorePanel.
    				par_act.mBotPanel.backOut(true);
				}
				return false;
			}
		};
		sBackButton.setOnTouchListener(backbuttonaction);
		
		sMoreStagesButton = (Button) par_act.findViewById(R.id.morebutton);
		sMoreStagesButton.setTypeface(type); //TODO: put with other button look and feel code
		sMoreStagesButton.setBackgroundResource(R.drawable.morebutton);
		sMoreStagesButton.setTextColor(Color.WHITE);
		
		OnTouchListener morebuttonaction = new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					//TODO: bad hardcoded sound effect
    				if (MicrochipMonstersActivity.SOUNDFX)
    				{
    					MicrochipMonstersActivity.sSFXPlayer.playPHLaunchSound();
    				}
    				
    				// The page fade is posted to the activity's handler rather than started here.
    				MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sFadeToNextPage);
				}
				return false;
					
			}
		};
		sMoreStagesButton.setOnTouchListener(morebuttonaction);
	}
	
	public void shiftMenuButtonsUp()
	{
		//raise the last menu button off the bottom of the screen
		Button btn = sButtons.get(sNumButtons-1);
		// The cast assumes the button's layout params support margins. BLOCK_SIZE is width / 10
		// from BotPanel.surfaceChanged, so on a 480 px wide surface the margin is 96 px, and it is
		// 0 if the surface has not been sized yet.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)btn.getLayoutParams();
		lp.bottomMargin = 2 * BotPanel.BLOCK_SIZE;
		btn.setLayoutParams(lp);
	}
	
	private void setupStageButtonsTable()
	{
		sStageButtonTable = (TableLayout) par_act.findViewById(R.id.stage_grid);
	       
        OnTouchListener stagebuttonaction = new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
				// The tag read below is the StageButtons entry set further down in the table loop,
				// and getRealStageNumber picks the stage that PLAYING starts with.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Button btn = (Button) v;
					StageButtons sb = (StageButtons) btn.getTag();
    				
					//TODO: bad hardcoded sound effect
    				if (MicrochipMonstersActivity.SOUNDFX)
    				{
    					MicrochipMonstersActivity.sSFXPlayer.playPHLaunchSound();
    				}
    				
    				//TODO: replace second argument (a final?)
    				par_act.mBotPanel.changeState(GameStates.PLAYING, StageStates.getStage(sb.getRealStageNumber()));
				}
				return false;
            }
        };
        
        int num_rows = sStageButtonTable.getChildCount();
        Log.v(LOGPREFIX, "Table has "+num_rows+" children");
        // The column count comes from the first row only, so every row is taken to have that many
        // buttons.
        int num_cols = ((TableRow) sStageButtonTable.getChildAt(0)).getChildCount();
        
        // Offset into the stage list for the page being shown; the other-page link below treats it
        // as either 0 or 30.
        int page_offset = Prefs.sCurrentPageOffset;
        
        for (int y=0; y < num_rows; y++)
        {
        	TableRow tl = (TableRow) sStageButtonTable.getChildAt(y);
        	for (int x=0; x < num_cols; x++)
        	{
        		//stages go down the columns first: 1-10 in the first column
        		
				int posinarray = ( (x*(BotPanel.SCREEN_DIVISIONS))+y)+page_offset;
				// Stages run down the columns with a stride of SCREEN_DIVISIONS: on page one, row
				// 3 of column 2 gives posinarray 2*10+3 = 23, while the Prefs arrays are read at
				// 24, so they are indexed by 1-based stage number and StageButtons.get by the
				// 0-based position.
				Button btn = (Button) tl.getChildAt(x);
        		btn.setOnTouchListener(stagebuttonaction);
        		// An open stage is shown as untried if it is the one unlocked-but-not-tried
        		// number, otherwise as cleared or plain, and is enabled; a closed stage is greyed
        		// and disabled so it cannot be touched.
        		if (Prefs.sStagesOpen[posinarray+1])
        		{
        			//TODO: store better reference to the stages in Prefs as well, so less calls?
        			if ((posinarray+1) == Prefs.sUnlockedButNotTriedNum)
        			{
        				btn.setBackgroundResource(R.drawable.stageuntriedbutton);
        			}
        			else
        			{
        				if (Prefs.sStagesCleared[posinarray+1])
        				{
        					btn.setBackgroundResource(R.drawable.stageclearedbutton);
        				}
        				else
        				{
        					btn.setBackgroundResource(R.drawable.stagebutton);
        				}
        			}
        			
            		btn.setTextColor(Color.WHITE);
        			btn.setEnabled(true);
        		}
        		else
        		{
        			btn.setBackgroundResource(R.drawable.stagebuttonghosted);
                	btn.setTextColor(Color.GRAY);
        			btn.setEnabled(false);
        		}

        		// The tag is replaced on every pass, so the listener always reads the entry for
        		// the current page.
        		btn.setTag(StageButtons.get(posinarray));
				StageButtons sb = StageButtons.get(posinarray);
				sb.setButton(btn);

				//the matching stage on the other page shares this button
				StageButtons other_page_sb;
				// Pages are 30 stages apart: position 5 on page one also links entry 35 to this
				// button, and position 35 on page two links back to 5, so both entries refer to
				// the same view. A null lookup is skipped.
				if (page_offset == 0)
				{
					other_page_sb=StageButtons.get((posinarray+(BotPanel.SCREEN_DIVISIONS*3)));
				}
				else
				{
					other_page_sb=StageButtons.get((posinarray+(((-1)*BotPanel.SCREEN_DIVISIONS*3))));
				}
				// subtracts if we're on page 2, adds if we're on page 1
				
				if (other_page_sb != null)
				{
					other_page_sb.setButton(btn);
				}
        		// The label comes from the entry's ordinal, so it follows the page offset.
        		btn.setText(Integer.toString(sb.ordinal()+1));
        	}
        }
	}
	
	//TODO: reorg... should only allow the one button set to disable...
	public static void changeStageButtons()
	{
		// Repaints the same grid from the current Prefs state and page offset, without adding
		// listeners or other-page links. It relies on setupStageButtonsTable having set
		// sStageButtonTable and the listeners.
		int num_rows = sStageButtonTable.getChildCount();
        int num_cols = ((TableRow) sStageButtonTable.getChildAt(0)).getChildCount();
        
        int page_offset = Prefs.sCurrentPageOffset;
        
        for (int y=0; y < num_rows; y++)
        {
        	TableRow tl = (TableRow) sStageButtonTable.getChildAt(y);
        	for (int x=0; x < num_cols; x++)
        	{
        		//stages go down the columns first: 1-10 in the first column
        		
				int posinarray = ((x*(BotPanel.SCREEN_DIVISIONS))+y)+page_offset;
				Button btn = (Button) tl.getChildAt(x);
        		if (Prefs.sStagesOpen[posinarray+1])
        		{
        			//TODO: store better reference to the stages in Prefs as well, so less calls?
        			if ((posinarray+1) == Prefs.sUnlockedButNotTriedNum)
        			{
        				btn.setBackgroundResource(R.drawable.stageuntriedbutton);
        			}
        			else
        			{
        				if(Prefs.sStagesCleared[posinarray+1])
        				{
        					btn.setBackgroundResource(R.drawable.stageclearedbutton);
        				}
        				else
        				{
               				btn.setBackgroundResource(R.drawable.stagebutton);
        				}
        			}
            		btn.setTextColor(Color.WHITE);
        			btn.setEnabled(true);
        		}
        		else
        		{
        			btn.setBackgroundResource(R.drawable.stagebuttonghosted);
                	btn.setTextColor(Color.GRAY);
        			btn.setEnabled(false);
        		}

        		btn.setTag(StageButtons.get(posinarray));
				StageButtons sb = StageButtons.get(posinarray);
				sb.setButton(btn);
        		
        		btn.setText(Integer.toString(sb.ordinal()+1));
        	}
        }
	}

	/**
	 * Sets the same pixel width on every menu button.
	 */
	public void setButtonWidths(int wid)
	{
		for (int i=0; i < sNumButtons; i++)
		{
			Button btn = sButtons.get(i);
			btn.setWidth(wid);
		}
	}
	
    public static Animation show_animation;
    public static Animation hide_animation;
    public static Animation menu_hide_animation;
    public static AnimationSet show_set;
    public static AnimationSet hide_set;
    public static LayoutAnimationController show_controller;
    public static LayoutAnimationController hide_controller;

    public static Animation more_animation;
    public static AnimationSet more_set;
    
    public static Animation appear_animation;
    public static Animation disappear_animation;

	
    public static void setupAnimation()
    {
        // Passing true makes each animation in a set use the set's interpolator.
        show_set = new AnimationSet(true);
        hide_set = new AnimationSet(true);
        // With dx = +1 the slide starts one full button width to the right and ends at the
        // button's own position.
        int dx = +1;
		show_animation  = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f * dx,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f
		);

		menu_hide_animation = new AlphaAnimation(1f,0f);
		menu_hide_animation.setDuration(200);
	
        
        hide_animation = new AlphaAnimation(1f,0f);
        show_animation.setDuration(300);
        show_animation.setFillAfter(true);
        show_set.addAnimation(show_animation);
        hide_animation.setDuration(500);
        hide_set.addAnimation(hide_animation);
        // A delay of 0.25 staggers the children by a quarter of the duration: about 75 ms apart
        // for the 300 ms slide and 125 ms apart for the 500 ms fade.
        show_controller = new LayoutAnimationController(show_set, .25f);
        hide_controller = new LayoutAnimationController(hide_set, .25f);
        
        // The whole more-page effect lasts 450 + 600 = 1050 ms, dropping to 30% alpha and then
        // returning to full.
        more_animation = new AlphaAnimation(1f,.3f);
        more_animation.setDuration(450);
    	
    	Animation more_fadein_animation = new AlphaAnimation(.3f,1f);
    	more_fadein_animation.setDuration(600);

    	// The fade in starts where the fade out ends, and neither holds its alpha outside its own
    	// time, so the page fades out and then back in.
    	more_animation.setFillEnabled(true);
    	more_fadein_animation.setFillEnabled(true);
    	more_fadein_animation.setFillBefore(false);
    	more_fadein_animation.setStartOffset(450);
    	more_set = new AnimationSet(true);
        
        more_set.addAnimation(more_animation);
        more_set.addAnimation(more_fadein_animation);
    }
    
    public static void doShowAnimation()
    {
    	// The controller is set before the container's own animation starts, so each child gets
    	// its staggered entry.
    	sButtonContainer.setLayoutAnimation(show_controller);
    	sButtonContainer.startAnimation(show_animation);
    }

    public static void doHideAnimation()
    {
    	sButtonContainer.setLayoutAnimation(hide_controller);
    	sButtonContainer.startAnimation(hide_animation);
    }
    
    public static void hideButton(int num)
    {
    	// Guards against an empty list and indexes past the end; a button that is already hidden
    	// is left alone.
    	if (sNumButtons > 0 && num < sNumButtons)
    	{
    		if (sBtnVis[num])
    		{
        		//the background change is posted to the UI thread
        		MicrochipMonstersActivity.sNumToChange = num;
        		MicrochipMonstersActivity.sResource=R.drawable.menubutton_ether;
        		MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sSetButtonBg);
    			// The flag is cleared at once, even though the background change happens later on
    			// the UI thread, so a repeated call for the same button posts nothing.
    			sBtnVis[num] = false;
    		}
    	}
    }
	
	@Override
	public void onClick(View v)
	{
		// The tag was set in the constructor from mButtonStates, so this is the state for the
		// pressed menu button.
		GameStates ngs = (GameStates) v.getTag();
		StageStates stagestate;
		// Every menu button passes ROGUESTAGE as the stage state, whatever the game state.
		stagestate = StageStates.ROGUESTAGE;
		
		par_act.mBotPanel.changeState(ngs, stagestate);
		if (MicrochipMonstersActivity.LANG_FAMILY == 2)
		{
			MicrochipMonstersActivity.sScoreView.setTextSize(MicrochipMonstersActivity.sPictoScoreSize*MicrochipMonstersActivity.TEXT_SCALE_FACTOR);
		}
		MicrochipMonstersActivity.sScoreView.setText(ngs.mLabel);
		
		//TODO: save these strings in XML resources?
		if (MicrochipMonstersActivity.SOUNDFX)
			MicrochipMonstersActivity.sSFXPlayer.playPHLaunchSound();
	}
}
