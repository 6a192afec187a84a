/*
 * Keeps the game's progress and settings in static fields backed by one private SharedPreferences
 * file, so any class can read them without holding a Prefs. The constructor must run first: it
 * stores the Context, sizes the stage arrays, registers itself as change listener, applies every
 * setting once, resets the restore flags under BotPanel's restore lock and creates a GameSave.
 * readStagePrefs then loads stage progress. Methods that change progress commit at once and post
 * Runnables to MicrochipMonstersActivity's handler to update stage buttons. Saving and restoring
 * set a stored flag here and hand the game state to GameSave.
 */
package com.rennevan.microchipmonsters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.rennevan.microchipmonsters.stages.StageStates;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is static, so a second instance would overwrite sContext and sConfig and register a
 * second listener on the same file.
 */
public class Prefs implements SharedPreferences.OnSharedPreferenceChangeListener {

	protected static final String LOGPREFIX = "GB.PREFS";

	/**
	 * Set only by the constructor; every static method that opens the preferences dereferences it,
	 * so none may run before a Prefs is built.
	 */
	private static Context sContext;

	public static int sNumStages;
	/**
	 * Both arrays have sNumStages+1 slots, but readStagePrefs fills only indices 0 to
	 * sNumStages-1, and the range checks below use the same bound.
	 */
	public static boolean sStagesOpen[];
	public static boolean sStagesCleared[];
	public static int sNumRogueSeeds;
	public static List<String> sRogueSeeds;
	/**
	 * Index into the rogue stage cycle: 0 to 4 when DIABFULL is false, otherwise 0 to
	 * RogueData.sSeeds.length-1.
	 */
	public static int sCurrRogueStageNum; 
	/**
	 * Index into PAGE_OFFSETS, so only 0 and 1 are valid; it is stored under PREFS_CURRPAGE by
	 * saveGame and noSavedGame.
	 */
	public static int sCurrentPage = 0;
	public static int sHighestOpenStage = 0;
	
	
	// RESTORE DETAILS
	public static boolean sCheckedRestore = false;
	public static boolean sRestoringGame = false;
	public static int sRestoredStageNum = 0;
	public static int sRestoredPhotonXY = 0;
	public static int sRestoredPhotonMineNumPlusFlags = 0;
	public static int sRestoredPhotonMine1XY = 0;
	public static int sRestoredPhotonMine2XY = 0;
	public static int sRestoredPhotonMine3XY = 0;
	public static int sRestoredPhotonMine4XY = 0;
	public static int sRestoredPhotonMine5XY = 0;
	public static double sRestoredPhotonNormX = 0.0;
	public static double sRestoredPhotonNormY = 0.0;
	public static int sRestoredPhotonLastXY = 0;
	public static int sRestoredNumKills = 0;
	public static int sRestoredNumEnemies = 0;
	public static int sRestoredHighNumEnemies = 0;
	public static int sRestoredStageX = 0;
	public static int sRestoredStageY = 0;
	public static long sRestoredScore = 0;
	public static boolean sRestoredRogueStage;
	public static long sRestoredRogueSeed = 0;
	public static int sRestoredSongNumPlusBgNum = 0;
	public static int sRestoredSongPatternNum = 0;
	public static boolean sRestoringHaveBurst = false;
	public static boolean sRestoringGotBurst = false;
	
	public static long sRestoredFUTURE1 = 0;
	public static long sRestoredFUTURE2 = 0;
	public static long sRestoredFUTURE3 = 0;
	public static int sRestoredBLOCK_SIZE= 0;
	public static int sRestoredFUTURE4= 0;
	public static int sRestoredFUTURE5= 0;
	public static int sRestoredFUTURE6= 0;
	public static boolean sRestoredFUTURE7 = false;
	public static boolean sRestoredFUTURE8 = false;
	
	public static long sCurrentRogueSeed;
	
	/**
	 * Stage opened most recently and not yet entered; tried sets it to -1 so no stage matches.
	 */
	public static int sUnlockedButNotTriedNum = 0;
	
	private static SharedPreferences sConfig;

	public static String AndroidVersion;
	public static String PhoneModel;
	public static boolean DO_ANALYTICS;
	public static boolean NAG_ROGUE;
	public static boolean NAG_UPGRADE;
	public static boolean DRAW_BACKGROUNDS;
	public static boolean PREDRAWN_BLOCKS = false;
	public static boolean SOLID_BLOCKS = false;
	public static boolean MUSICON;
	public static int FRAMERATE = 0;
	public static GoogleAnalyticsTracker tracker;
	public static GameSave sGameSave;
	
	/**
	 * Because this is false, stages with no stored key read as locked and uncleared, and
	 * isStageOpen adds nothing to the stored flag.
	 */
	private static final boolean UNLOCK_ALL_FOR_DEBUGGING = false;
	
	public static final int LAST_PAGE_OFFSET = 60;
	
	public static final int PAGE1_OFFSET = 0;
	public static final int PAGE2_OFFSET = 30;
	public static final int PAGE3_OFFSET = 60;
	
	/**
	 * Must equal the last index of PAGE_OFFSETS, because nextPage wraps only after passing it.
	 */
	public static final int LAST_PAGE = 1;
	public static final int[] PAGE_OFFSETS = {
		PAGE1_OFFSET,PAGE2_OFFSET
	};
	/**
	 * Page 0 gives offset 0 and page 1 gives offset 30; tried and openStage compare this offset to
	 * decide which stage buttons are visible.
	 */
	public static int sCurrentPageOffset = PAGE_OFFSETS[sCurrentPage];
	
	public Prefs(Context context) {
		sContext = context;

		// The tutorial stage's number becomes the stage count, so playable stages are numbered 0
		// to sNumStages-1.
		sNumStages = StageStates.TUTORIALSTAGE.getStageNum();

		
		sStagesOpen = new boolean[sNumStages+1];
		sStagesCleared = new boolean[sNumStages+1];
		sCurrRogueStageNum = 0;

		
		sConfig = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		sConfig.registerOnSharedPreferenceChangeListener(this);

		// The listener reads every setting whatever the key, so a null key applies all settings
		// once before any change happens.
		onSharedPreferenceChanged(sConfig,null);
		
		// Held while resetting so a thread that also locks sRESTORElock never sees one flag reset
		// and the other stale.
		synchronized (BotPanel.sRESTORElock) {
			sRestoringGame = false;
			sCheckedRestore = false;
		}

		sGameSave = new GameSave(context);
		
	}

	public void readStagePrefs() {
		sHighestOpenStage = 0;
		
		sConfig = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Keys are the stub plus the stage number, e.g. "OPENEDSTAGE12"; missing keys give
		// UNLOCK_ALL_FOR_DEBUGGING, so false.
		for (int i=0;i<sNumStages;i++) {
			sStagesOpen[i] = sConfig.getBoolean(PREFS_STAGESTUB+Integer.toString(i), UNLOCK_ALL_FOR_DEBUGGING);
			sStagesCleared[i] = sConfig.getBoolean(PREFS_CLEAREDSTUB+Integer.toString(i), UNLOCK_ALL_FOR_DEBUGGING);

			// Stage 31 has never been stored but stage 30 is open: unlock it
			
			if (i==31 && sConfig.contains(PREFS_STAGESTUB+Integer.toString(i))==false)
			{
				// Runs only while key 31 is absent; once the key is written below, later reads
				// skip this branch.
				if (sStagesOpen[30]==true)
				{
					sStagesOpen[i] = true;
					Log.v(LOGPREFIX,"UNLOCKED STAGE 31 FOR PLAYERS UPGRADING.");
					SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
					sStagesOpen[i] = true;
					prefs.putBoolean(PREFS_STAGESTUB+Integer.toString(i), sStagesOpen[i]);
					sUnlockedButNotTriedNum = i;
					prefs.putInt(PREFS_NOTTRIED, sUnlockedButNotTriedNum);
					prefs.commit();	
				}
			}
			
			// Figure out the highest open stage
			if (sStagesOpen[i]==true) sHighestOpenStage = i;
		}
		
		// Read after the loop so the value just committed for stage 31 is picked up.
		sUnlockedButNotTriedNum = sConfig.getInt(PREFS_NOTTRIED, 0);
		sCurrentPage = 0;
		sCurrentPage = sConfig.getInt(PREFS_CURRPAGE, 0);
		// The stored page is used directly as an array index, so it must be 0 or 1.
		sCurrentPageOffset = PAGE_OFFSETS[sCurrentPage];


	}
	
	/**
	 * Advances one page and wraps back to 0 after LAST_PAGE, e.g. page 1 goes to 2, which exceeds
	 * 1, so page 0 with offset 0.
	 */
	public static void nextPage() {
		sCurrentPage++;
		if (sCurrentPage > LAST_PAGE) {
			sCurrentPage = PAGE1_OFFSET;
		}
		sCurrentPageOffset = PAGE_OFFSETS[sCurrentPage];
	}
	
	public static void tried(int num) {
		// The marker is cleared only when this is the stage it names, and the -1 is committed so
		// it stays cleared after a restart.
		if (num==sUnlockedButNotTriedNum) {
			sUnlockedButNotTriedNum = -1;
			SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
			prefs.putInt(PREFS_NOTTRIED, sUnlockedButNotTriedNum);
			prefs.commit();			
		}
		if (num<sNumStages && sStagesCleared[num]==false) {
			// Stages up to 30 have buttons on the first page and stages from 31 on the second; for
			// example stage 35 with offset 30 posts the update, with offset 0 it does not.
			if (
					(num>30 && sCurrentPageOffset == PAGE2_OFFSET)
					||
					(num < 31 && sCurrentPageOffset == PAGE1_OFFSET) 
			) {
				MicrochipMonstersActivity.sNumToMarkTried = num;
				MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sTriedStageButton);
			}
		}
	}	
	
	/**
	 * Overwrites any earlier score for the stage without comparing; keys look like "StageScore7".
	 */
	public static void writeStageScore(int stagenum,long score) {

		SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putLong(PREFS_STAGESCORESTUB+Integer.toString(stagenum),score);
		prefs.commit();

	}	

	/**
	 * Returns 0 for a stage that never had a score written.
	 */
	public static long readStageScore(int stagenum) {


			sConfig = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			long score = sConfig.getLong(PREFS_STAGESCORESTUB+Integer.toString(stagenum), 0);
			return score;

	}	
	
	
	/**
	 * Out-of-range numbers, including negatives, count as open.
	 */
	public static boolean isStageOpen(int num) {
		if (num>=0 && num<sNumStages) {
			return ((sStagesOpen[num]) || (UNLOCK_ALL_FOR_DEBUGGING));
		} else {
			return true;
		}
	}

	/**
	 * Out-of-range numbers count as not cleared.
	 */
	public static boolean isStageCleared(int num) {
		if (num>=0 && num<sNumStages) {
			return (sStagesCleared[num]);
		} else {
			return false;
		}
	}

	/**
	 * Acts only the first time a stage opens; the open flag and the not-tried marker go in one
	 * commit, and sHighestOpenStage only ever rises here.
	 */
	public static void openStage(int num) {
		if (num<sNumStages) {
			if (sStagesOpen[num]==false) {
				if (num<=sNumStages) {								// APPARENTLY LAME SAFETY CHECK...
					SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
					sStagesOpen[num] = true;
					prefs.putBoolean(PREFS_STAGESTUB+Integer.toString(num), sStagesOpen[num]);
					sUnlockedButNotTriedNum = num;
					prefs.putInt(PREFS_NOTTRIED, sUnlockedButNotTriedNum);
					prefs.commit();
					if (num>sHighestOpenStage) {
						sHighestOpenStage = num;
					}
					
					
					// Stage 1 never posts an unlock; other stages post only when their button is
					// on the page shown, by the same split as tried.
					if (num != 1
							&&	
							(
									(num>30 && sCurrentPageOffset == PAGE2_OFFSET)
									||
									(num < 31 && sCurrentPageOffset == PAGE1_OFFSET) 
							)
					)
					{
						MicrochipMonstersActivity.sNumToChange = num;
						MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sUnlockStageButton);
					}

				}
			}
		}
		
	}

	/**
	 * Persists the cleared flag once and, unlike openStage, posts the button update whatever page
	 * is shown.
	 */
	public static void clearStage(int num) {
		if (num<sNumStages) {
			if (sStagesCleared[num]==false) {
				if (num<=sNumStages) {								// APPARENTLY LAME SAFETY CHECK...
					SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
					sStagesCleared[num] = true;
					prefs.putBoolean(PREFS_CLEAREDSTUB+Integer.toString(num), sStagesCleared[num]);
					prefs.commit();

					MicrochipMonstersActivity.sNumToChange = num;
					MicrochipMonstersActivity.sHandler.post(MicrochipMonstersActivity.sSetStageButtonCleared);



				}
			}
		}
	}
	
	/**
	 * Only the stored flag changes; NAG_ROGUE picks it up when the registered listener runs after
	 * the commit.
	 */
	public static void dontShowNagDialog() {
		if (MicrochipMonstersActivity.DIABFULL==false) {
			SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
			prefs.putBoolean(PREFS_NAGROGUE, false);
			prefs.commit();
		}		
	}

	public static void dontShowNagUpgradeDialog() {
		if (MicrochipMonstersActivity.DIABFULL==false) {
			SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
			prefs.putBoolean(PREFS_NAGUPGRADE, false);
			prefs.commit();
		}
		// Set directly as well, so the field is false even when DIABFULL skips the write.
		NAG_UPGRADE=false;
	}

	
	

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {


		if (MicrochipMonstersActivity.DIABFULL==true) {
			DO_ANALYTICS = false;
		}
		else {

			final boolean taptoggle = prefs.getBoolean("analytics_toggle", true);
			if (taptoggle) {
				DO_ANALYTICS = true;
				if (DO_ANALYTICS) {
					// The tracker is started only once while analytics stays on. Turning analytics
					// off stops it and drops the reference.
					if (tracker==null) { 
						// Started only while tracker is null, so repeated calls keep one running
						// tracker; turning analytics off stops it and clears the reference.
						tracker = GoogleAnalyticsTracker.getInstance();
					    tracker.start("UA-00000000-0", sContext);
					}
				}
			}
			else {
				DO_ANALYTICS = false;	
				if (tracker != null) tracker.stop();
				tracker = null;
			}
		}

		// FRAMERATE BEGINS
		
	    FRAMERATE = BotPanel.NORMAL_FRAMERATE; //default
	    // FRAMERATE becomes BotPanel's minimum frame time. "high" gives HIGH_FRAMERATE, and any
	    // other value gives NORMAL_FRAMERATE.
	    final String framerate = prefs.getString("framerate_setting", "normal");
	    if (framerate.equals("high")) {
	    	FRAMERATE = BotPanel.HIGH_FRAMERATE;
	    }
	    else if (framerate.equals("normal")) {
	    	FRAMERATE = BotPanel.NORMAL_FRAMERATE;
	    }
	    
	    else {
	    	FRAMERATE = BotPanel.NORMAL_FRAMERATE;
	    }
	    
	    // Logs only when the value changes, but always writes it so BotPanel uses the current
	    // setting.
	    if (BotPanel.FORCE_FPS_MIN_TIME != FRAMERATE) {
	    	Log.v(LOGPREFIX,"Framerate changing from "+BotPanel.FORCE_FPS_MIN_TIME);
	    	Log.v(LOGPREFIX,"---                  to "+FRAMERATE);
	    }
	    BotPanel.FORCE_FPS_MIN_TIME = FRAMERATE;
	    
	    // FRAMERATE ENDS
	    
	    
	    // NAG ROGUE BEGINS
		if (MicrochipMonstersActivity.DIABFULL==true) {
			NAG_ROGUE = false;
		}
		else {
	    	NAG_ROGUE = prefs.getBoolean(PREFS_NAGROGUE, true);
		}
	    	
	    	
	    // NAG ROGUE ENDS
		
		// NAG UPGRADE BEGINS

		if (MicrochipMonstersActivity.DIABFULL==true) {
			NAG_UPGRADE = false;
		}
		else {
	    	NAG_UPGRADE = prefs.getBoolean(PREFS_NAGUPGRADE, true);
		}
	    	
	    // NAG UPGRADE ENDS
		
		
		
		// BACKGROUND DRAW BEGINS
		DRAW_BACKGROUNDS = prefs.getBoolean("backgrounds_toggle", true);
		// BACKGROUND DRAW ENDS
		
		// VOLUME BEGINS
		MicrochipMonstersActivity.MAXVOLUME = prefs.getInt("volume_setting", 10);
		// Volume 0 to 10 is scaled to 0 to 255 and truncated: the default 10 gives 255, 5 gives
		// 127.
		if (MicrochipMonstersActivity.sSoundtrack != null) {
			MicrochipMonstersActivity.sSoundtrack.setVolume((int) (MicrochipMonstersActivity.MAXVOLUME *255.0f/10.0f));
		}
		
		// Stored for the activity to use; unlike music, nothing here applies it to a running
		// player.
		MicrochipMonstersActivity.MAXSFXVOLUME = prefs.getInt("sfxvolume_setting", 9);
		// VOLUME ENDS
		
		
		// GRAPHICS BEGINS
		PREDRAWN_BLOCKS = prefs.getBoolean("predrawblocks_toggle", true);
		
		SOLID_BLOCKS = prefs.getBoolean("solid_toggle", false);
		// GRAPHICS ENDS
		
	}


	public static void readCurrentRogueStageNum() {
		sConfig = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Defaults to the first rogue stage, 0, when never stored.
		sCurrRogueStageNum = sConfig.getInt(PREFS_CURRROGUESTAGENUM, 0);
	}

	/**
	 * Returns the current index and persists the next one; with DIABFULL false, index 4 returns 4
	 * and stores 0.
	 */
	public static int getNextRogueStageNum() {
		
		int saved = sCurrRogueStageNum;
		
		sCurrRogueStageNum++;
		if (MicrochipMonstersActivity.DIABFULL==false) {
			if (sCurrRogueStageNum >= 5) {
				sCurrRogueStageNum = 0;
			}			
		}
		else {
			if (sCurrRogueStageNum >= RogueData.sSeeds.length) {
				sCurrRogueStageNum = 0;
			}				
		}

		SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putInt(PREFS_CURRROGUESTAGENUM, sCurrRogueStageNum);
		prefs.commit();
		Log.v(LOGPREFIX,"Curr Rogue Stage Num is "+sCurrRogueStageNum);
		return saved;
	}

	
	/**
	 * Rebuilds the list from the stored count; a missing entry becomes BLANK_SEED so the list
	 * length always equals sNumRogueSeeds.
	 */
	public static void readRogueSeeds() {
		sNumRogueSeeds = 0;
		
		sConfig = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		sNumRogueSeeds = sConfig.getInt(PREFS_NUMROGUESEEDS, 0);

		sRogueSeeds = new ArrayList<String>();

		for (int i=0;i<sNumRogueSeeds;i++) {
			sRogueSeeds.add(sConfig.getString(PREFS_ROGUESEED_STUB+Integer.toString(i), BLANK_SEED));
		}
		
	}

	/**
	 * Needs readRogueSeeds to have created sRogueSeeds. The seed is stored as unsigned hex, e.g.
	 * 255 becomes "ff" and -1 becomes sixteen "f" digits.
	 */
	public static void addCurrentRogueSeed() { 
		long seed = Prefs.sCurrentRogueSeed;
		sNumRogueSeeds++;
		
		String s = Long.toHexString(seed);
		Log.v(LOGPREFIX,"Adding seed number "+sNumRogueSeeds+" -> "+s);
		
		SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
		prefs.putInt(PREFS_NUMROGUESEEDS, sNumRogueSeeds);
		// seeds are stored at indices 0..count-1, as readRogueSeeds() expects
		prefs.putString(PREFS_ROGUESEED_STUB+Integer.toString(sNumRogueSeeds - 1),s);
		prefs.commit();
		
		sRogueSeeds.add(s);
		
	}
	
	public static void setCurrentRogueSeed(long seed) {
		sCurrentRogueSeed = seed;		
	}

	/**
	 * Relies on the count and the list staying equal, which readRogueSeeds and addCurrentRogueSeed
	 * keep.
	 */
	public static void dumpRogueSeeds() { 
		for (int i=0;i<sNumRogueSeeds;i++) {
			Log.v(LOGPREFIX,"Rogue Seed "+i+" -> "+sRogueSeeds.get(i));
		}
	}
	
	/**
	 * Clears the saved-game flag but still stores the page so the stage menu reopens on it.
	 */
	public static void noSavedGame() {
			SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
			prefs.putBoolean(PREFS_SAVEDGAME, false);
			prefs.putInt(PREFS_CURRPAGE, sCurrentPage);
			prefs.commit();

	}
	
	public static void saveGame(boolean introgue,int stagenum,int stagex,int stagey) {

		SharedPreferences.Editor prefs = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
		
		// The flag is committed before GameSave writes its data.
		prefs.putBoolean(PREFS_SAVEDGAME, true);
		prefs.putInt(PREFS_CURRPAGE, sCurrentPage);

		
		prefs.commit();

		
		Log.v(LOGPREFIX,"SAVING GAME!");
		
		GameSave.saveGame(introgue,stagenum,stagex,stagey);
		
	}

	/**
	 * Marks that a restore check happened and returns true only when the stored flag is set and
	 * GameSave.restoreGame succeeds; on failure sRestoringGame goes back to false, but the stored
	 * flag is left as it was.
	 */
	public static boolean restoreGame() {
		sConfig = sContext.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		synchronized (BotPanel.sRESTORElock) {
			
			sCheckedRestore = true;
			
			sRestoringGame= sConfig.getBoolean(PREFS_SAVEDGAME, false);		
			
			if (sRestoringGame) {
				Log.v(LOGPREFIX,"detected SAVED GAME!");
			}
			else {
				Log.v(LOGPREFIX,"detected no saved game");
			}
			
			if (sRestoringGame) {
				
				boolean gotit = GameSave.restoreGame();
				
				if (gotit) {
					
					Log.v(LOGPREFIX,"--- restored Rogue stage is "+Prefs.sRestoredRogueStage);
					Log.v(LOGPREFIX,"--- restored stage number is "+Prefs.sRestoredStageNum);
					Log.v(LOGPREFIX,"--- restored stage X is "+Prefs.sRestoredStageX);
					Log.v(LOGPREFIX,"--- restored stage Y is "+Prefs.sRestoredStageY);
					
					
				}
				else {
					
					Log.v(LOGPREFIX,"WARNING: problem with gamesave file -> not restoring!");
					sRestoringGame = false;
				}
			}
			
		} // sync
		return sRestoringGame;
		

	}
	
	
	
	// PREFERENCE CONSTANTS
	public static final String SHARED_PREFS_NAME = "GBPrefs";

	/**
	 * Placeholder returned by readRogueSeeds when a seed key is missing.
	 */
	public static final String BLANK_SEED = "BLANK SEED";

	public static final String PREFS_STAGESTUB = "OPENEDSTAGE";
	public static final String PREFS_CLEAREDSTUB = "CLEAREDSTAGE";
	public static final String PREFS_STAGESCORESTUB = "StageScore";
	public static final String PREFS_CURRROGUESTAGENUM = "CurrRogueStage";
	public static final String PREFS_CURRPAGE = "CurrPage";
	public static final String PREFS_NUMROGUESEEDS = "NumRogueSeeds";
	public static final String PREFS_ROGUESEED_STUB = "RogueSeed";
	public static final String PREFS_SAVEDGAME = "SavedGame";
	public static final String PREFS_NAGROGUE = "NagRogue";
	public static final String PREFS_NAGUPGRADE = "NagUpgrade";
	public static final String PREFS_NOTTRIED = "NotTried";
	
	
}
