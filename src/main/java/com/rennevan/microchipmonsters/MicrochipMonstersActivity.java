package com.rennevan.microchipmonsters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

/**
 * The start: the score bar over the game panel, the menu and stage buttons laid over the panel,
 * and the runnables that the game thread posts to sHandler to change them on the UI thread.
 */
public class MicrochipMonstersActivity extends Activity
{
	private static final String LOGPREFIX = "MCMACTIVITY";
	private static final int MENU_SETTINGS = Menu.FIRST;
	private static final int MENU_ROGUESEED = Menu.FIRST+1;

	/** The free edition: its stage limits, nags and analytics stay in force. */
	public static final boolean DIABFULL = false;
	/** One past the last stage, so stages run from 1 to 60. */
	public static final int HIGHEST_STAGE = 61;
	public static final boolean SOUNDFX = true;
	/** Music and effects volumes, 0 to 10, set from the settings by Prefs. */
	public static int MAXVOLUME = 10;
	public static int MAXSFXVOLUME = 9;

	/** 2 for pictographic languages, whose score label gets its own size; 0 otherwise. */
	public static int LANG_FAMILY = 0;
	/** 1 where text lines are spaced closer, for pictographic languages; 0 otherwise. */
	public static int LANG_LOCALE = 0;
	public static float TEXT_SCALE_FACTOR = 1.0f;
	public static float sPictoScoreSize = 18;

	public static Handler sHandler = new Handler(Looper.getMainLooper());
	public static ScoreTracker sScoreTracker;
	public static TextView sScoreView;
	public static Soundtrack sSoundtrack;
	public static SFX sSFXPlayer;
	public static SFX2Channel sSFX2ChannelPlayer;
	public static Typeface sType;
	public static Bitmap sCellBitmap;

	// arguments of the posted runnables, set by the game thread just before it posts
	public static int sNumToChange;
	public static int sNumToMarkTried;
	public static int sResource;
	public static String sNewScoreText;

	private static MicrochipMonstersActivity sActivity;
	private static Button sLeftButton;
	private static Button sRightButton;
	/** Set in onResume when a saved game is being restored, so its score stays shown. */
	private static boolean sShowRestoredScore;

	public BotPanel mBotPanel;
	/** Kept here because SharedPreferences holds its change listener only weakly. */
	private Prefs mPrefs;
	private ButtonHandler mButtonHandler;

	public static final Runnable sShowMenu = new Runnable()
	{
		public void run()
		{
			// the buttons start hidden; the menu torpedo reveals them one by one
			for (int i=0; i < ButtonHandler.sNumButtons; i++)
			{
				Button btn = ButtonHandler.sButtons.get(i);
				btn.setBackgroundResource(R.drawable.menubutton_ether);
				btn.setTextColor(Color.TRANSPARENT);
				ButtonHandler.sBtnVis[i] = false;
			}
			ButtonHandler.sButtonContainer.setVisibility(View.VISIBLE);
			ButtonHandler.doShowAnimation();
		}
	};

	public static final Runnable sHideJustMenu = new Runnable()
	{
		public void run()
		{
			ButtonHandler.sButtonContainer.setVisibility(View.GONE);
		}
	};

	public static final Runnable sHideMenus = new Runnable()
	{
		public void run()
		{
			ButtonHandler.sButtonContainer.setVisibility(View.GONE);
			ButtonHandler.sStageButtonTable.setVisibility(View.GONE);
			ButtonHandler.sMoreStagesButton.setVisibility(View.GONE);
			ButtonHandler.sBackButton.setVisibility(View.GONE);
			ButtonHandler.sNextButton.setVisibility(View.GONE);
		}
	};

	public static final Runnable sSetButtonBg = new Runnable()
	{
		public void run()
		{
			Button btn = ButtonHandler.sButtons.get(sNumToChange);
			boolean shown = (sResource == R.drawable.menubutton);
			btn.setBackgroundResource(sResource);
			btn.setTextColor(shown ? Color.WHITE : Color.TRANSPARENT);
			ButtonHandler.sBtnVis[sNumToChange] = shown;
		}
	};

	public static final Runnable sShowStages = new Runnable()
	{
		public void run()
		{
			ButtonHandler.sStageButtonTable.setVisibility(View.VISIBLE);
			ButtonHandler.sMoreStagesButton.setVisibility(View.VISIBLE);
		}
	};

	public static final Runnable sStackBackToMenu = new Runnable()
	{
		public void run()
		{
			ButtonHandler.sStageButtonTable.setVisibility(View.GONE);
			ButtonHandler.sMoreStagesButton.setVisibility(View.GONE);
		}
	};

	public static final Runnable sFadeToNextPage = new Runnable()
	{
		public void run()
		{
			Prefs.nextPage();
			ButtonHandler.changeStageButtons();
			ButtonHandler.sStageButtonTable.startAnimation(ButtonHandler.more_set);
		}
	};

	public static final Runnable sUnlockStageButton = new Runnable()
	{
		public void run()
		{
			restyleStageButton(sNumToChange, R.drawable.stageuntriedbutton);
		}
	};

	public static final Runnable sTriedStageButton = new Runnable()
	{
		public void run()
		{
			restyleStageButton(sNumToMarkTried, R.drawable.stagebutton);
		}
	};

	public static final Runnable sSetStageButtonCleared = new Runnable()
	{
		public void run()
		{
			restyleStageButton(sNumToChange, R.drawable.stageclearedbutton);
		}
	};

	public static final Runnable sShowMoveButtons = new Runnable()
	{
		public void run()
		{
			sLeftButton.setVisibility(View.VISIBLE);
			sRightButton.setVisibility(View.VISIBLE);
		}
	};

	public static final Runnable sHideMoveButtons = new Runnable()
	{
		public void run()
		{
			sLeftButton.setVisibility(View.GONE);
			sRightButton.setVisibility(View.GONE);
		}
	};

	public static final Runnable sShowBackButton = new Runnable()
	{
		public void run()
		{
			ButtonHandler.sBackButton.setVisibility(View.VISIBLE);
		}
	};

	public static final Runnable sShowBackNextButtons = new Runnable()
	{
		public void run()
		{
			ButtonHandler.sBackButton.setVisibility(View.VISIBLE);
			ButtonHandler.sNextButton.setVisibility(View.VISIBLE);
		}
	};

	public static final Runnable sUpdateScore = new Runnable()
	{
		public void run()
		{
			sScoreView.setText(ScoreTracker.sScoreChars, 0, ScoreTracker.sScoreLength);
		}
	};

	public static final Runnable sSetScorePanel = new Runnable()
	{
		public void run()
		{
			sScoreView.setText(sNewScoreText);
		}
	};

	public static final Runnable sClearScorePanel = new Runnable()
	{
		public void run()
		{
			if (sShowRestoredScore)
			{
				sShowRestoredScore = false;
			}
			else
			{
				sScoreView.setText("");
			}
		}
	};

	public static final Runnable sShowNagRogueDialog = new Runnable()
	{
		public void run()
		{
			sActivity.showNagDialog(R.string.nagrogue_title, R.string.nagrogue_info, false);
		}
	};

	/**
	 * The two pages share their buttons, so only a stage on the page shown is restyled.
	 */
	private static void restyleStageButton(int stagenum, int resource)
	{
		if (stagenum > Prefs.sCurrentPageOffset && stagenum <= Prefs.sCurrentPageOffset+Prefs.PAGE2_OFFSET)
		{
			Button btn = StageButtons.getBasedOnStageNum(stagenum).getButton();
			btn.setBackgroundResource(resource);
			btn.setTextColor(Color.WHITE);
			btn.setEnabled(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		sActivity = this;
		setContentView(R.layout.main_via_include_and_table_weighted);

		Genki.load(this);

		String lang = Locale.getDefault().getLanguage();
		if (lang.equals("ja") || lang.equals("zh") || lang.equals("ko"))
		{
			LANG_FAMILY = 2;
			LANG_LOCALE = 1;
		}

		sType = Typeface.DEFAULT_BOLD;
		sScoreTracker = new ScoreTracker();
		sScoreView = (TextView) findViewById(R.id.bot_score);
		sScoreView.setTypeface(sType);

		sSoundtrack = new Soundtrack(this);
		sSFXPlayer = new SFX();
		sSFXPlayer.InitSFX(this);
		sSFX2ChannelPlayer = new SFX2Channel();
		sSFX2ChannelPlayer.InitSFX(this);

		mPrefs = new Prefs(this);
		mPrefs.readStagePrefs();
		Prefs.openStage(1);
		Prefs.readRogueSeeds();
		Prefs.readCurrentRogueStageNum();

		mBotPanel = (BotPanel) findViewById(R.id.gamepanel);
		mBotPanel.setParentAct(this);
		mButtonHandler = new ButtonHandler(this, sType);

		OnTouchListener moveaction = new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// the bOT moves while the button is held
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
					if (v == sLeftButton)
					{
						mBotPanel.left();
					}
					else
					{
						mBotPanel.right();
					}
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				{
					mBotPanel.stop();
				}
				return false;
			}
		};
		sLeftButton = (Button) findViewById(R.id.leftbutton);
		sLeftButton.setTypeface(sType);
		sLeftButton.setOnTouchListener(moveaction);
		sRightButton = (Button) findViewById(R.id.rightbutton);
		sRightButton.setTypeface(sType);
		sRightButton.setOnTouchListener(moveaction);

		mBotPanel.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// the event is already in panel coordinates
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mBotPanel.tapUp((int) event.getX(), (int) event.getY());
				}
				return true;
			}
		});

		if (!DIABFULL && Prefs.NAG_UPGRADE)
		{
			showNagDialog(R.string.nagupgrade_title, R.string.nagupgrade_info, true);
		}
	}

	/**
	 * Called by the panel once its size is known: the menu buttons take half the width, the last
	 * one is lifted off the bottom, and the blocks of that size are drawn in the background.
	 */
	public void setDimensions(int w, int h)
	{
		Log.v(LOGPREFIX, "dimensions "+w+"x"+h);
		mButtonHandler.setButtonWidths(w/2);
		mButtonHandler.shiftMenuButtonsUp();
		CellBlockGroup.buildPredrawnBlocks();
	}

	private void showNagDialog(int title, int info, final boolean upgrade)
	{
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setMessage(info)
		.setPositiveButton(R.string.viewmarket, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_search_url))));
				}
				catch (ActivityNotFoundException e)
				{
					Log.v(LOGPREFIX, "no market to show");
				}
			}
		})
		.setNeutralButton(R.string.viewlater, null)
		.setNegativeButton(R.string.viewdontshow, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				if (upgrade)
				{
					Prefs.dontShowNagUpgradeDialog();
				}
				else
				{
					Prefs.dontShowNagDialog();
				}
			}
		})
		.show();
	}

	/**
	 * The Rogue seed tool: shows the current seed as Prefs stores it; Add keeps it in the saved
	 * seed list and Dump logs the list.
	 */
	private void showRogueSeedDialog()
	{
		View layout = getLayoutInflater().inflate(R.layout.addrogueseed, null);
		((TextView) layout.findViewById(R.id.rogue_seed_text)).setText(Long.toHexString(Prefs.sCurrentRogueSeed));
		layout.findViewById(R.id.rogue_seed_btn_add).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Prefs.addCurrentRogueSeed();
			}
		});
		layout.findViewById(R.id.rogue_seed_btn_dump).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Prefs.dumpRogueSeeds();
			}
		});
		new AlertDialog.Builder(this)
		.setTitle(R.string.rogueseedtitle)
		.setView(layout)
		.show();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		if (mBotPanel.menuOK())
		{
			menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.menu_settings);
			menu.add(Menu.NONE, MENU_ROGUESEED, Menu.NONE, R.string.menu_rogueseed);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case MENU_SETTINGS:
			startActivity(new Intent(this, MicrochipMonstersSettings.class));
			return true;
		case MENU_ROGUESEED:
			showRogueSeedDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			mBotPanel.backOut(true);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mBotPanel.saveGame();
		sSoundtrack.StopAndClose();
		mBotPanel.sleep();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		sShowRestoredScore = Prefs.restoreGame();
		// a restored stage starts its own song
		if (!sShowRestoredScore)
		{
			sSoundtrack.Start(Songs.MENU.mSongResID);
		}
		mBotPanel.wake();
	}
}
