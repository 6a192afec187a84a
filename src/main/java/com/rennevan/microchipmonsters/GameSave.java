/*
 * Writes the current game to a private app file named "gamesave" and reads it back into Prefs
 * fields and a rebuilt enemy list. saveGame opens the file with openOutFile and writes a fixed
 * header of stage, score, music, background and torpedo/mine values. It then writes a count and
 * one record per enemy not marked killed, each through writeEnemy. restoreGame opens the file with
 * openInFile, checks the version int, reads the same fields in the same order into Prefs, then
 * calls restoreEnemy once per stored enemy. Both sides share the static stream fields and the
 * gotthefile flag, so a field added to one side must be added at the same position in the other. A
 * GameSave must be constructed first, because sContext and sLiveEnemies are set only by its
 * constructor.
 */
package com.rennevan.microchipmonsters;

import android.content.Context;
import android.util.Log;

import com.rennevan.microchipmonsters.enemies.Enemy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameSave
{
	private static final String LOGPREFIX = "GAMESAVE";
	/**
	 * These constants and FUTURE1 to FUTURE8 are written after the mine data and read back into
	 * Prefs by restoreGame. They make the header end with two booleans, three longs, three ints
	 * and two booleans, an order both methods must keep.
	 */
	public static final boolean	DUMMY_HAVEBURST = false;
	public static final boolean	DUMMY_GOTBURST = false;
	/**
	 * Written first; restoreGame reads the rest only when the stored int equals this exact value,
	 * and otherwise skips the restore.
	 */
	public static final int		GAMESAVE_VERSION = 1;
	public static final Long		FUTURE1 = new Long( 1 );
	public static final Long		FUTURE2 = new Long( 2 );
	public static final Long		FUTURE3 = new Long( 3 );
	public static final int			FUTURE4 = 4;
	public static final int			FUTURE5 = 5;
	public static final int			FUTURE6 = 6;
	public static final boolean		FUTURE7 = false;
	public static final boolean		FUTURE8 = false;
	
	/**
	 * Set only by the constructor; openOutFile and openInFile dereference it to reach the app's
	 * private file storage.
	 */
	private static Context sContext = null;

	/**
	 * Stream state shared by the open, write and read methods. gotthefile is reset to false at the
	 * start of each open and set true only when a stream was obtained.
	 */
	private static FileOutputStream	fout = null;
	private static FileInputStream	gs_fin = null;
	private static DataOutputStream fdataout = null;
	private static DataInputStream	fdata_in = null;
	private static boolean			gotthefile = false;
		
	public static long mScore;
	public static int mMusic;
	public static int mPendingLines;
	public static int mCombos;
	public static int mBlockWidth;
	public static int mNumBlockRows;
	public static int mBlockLeftBorder;
	public static int mBlockRightBorder;
	public static int mBlockTopBorder;
	public static int mBlockBottomBorder;
	public static int mBlockInitialLeftBorder;
	public static int mBlockInitialRightBorder;
	public static int mBlockX;
	public static int mBlockY;
	public static int mBlockVX;
	public static int mBlockVY;
	public static int mBlockFVX;
	public static int mBlockFVY;
	public static int mBlockCenterX;
	public static int mBlockLongestLine;
	public static boolean mOddRow;
	public static int mBlockLTUnFreeze;
	public static int mBlockAnim;
	public static int mBlockFAnim;
	public static boolean mFrozen;
	public static boolean mNeedToUnFreeze;
	public static int mItemOneType;
	public static int mItemTwoType;
	public static int mItemThreeType;
	public static int mItemFourType;
	public static int mItemLoose;
	public static int mAttackerX;
	public static int mAttackerY;
	public static int mAttackerAbility;
	public static int mAttackerColor;	
	public static int mStage;
	public static int mAbility;
	public static int mTheme;
	public static int mColorScheme1;
	public static int mColorScheme2;
	public static boolean mNowFever;
	public static int mFeverMultiplier;
	public static int mFreezeCountdown;
	
	public static boolean mValidSave = false;
	
	/**
	 * Scratch list that each operation clears first. saveGame fills it with the enemies it writes
	 * and restoreGame refills it with the enemies it rebuilds, so it holds only the last
	 * operation's enemies.
	 */
	public static List<Enemy> sLiveEnemies;
	
	/**
	 * Stores the context and creates the enemy list that the static save and restore methods rely
	 * on; constructing another GameSave replaces both.
	 */
	public GameSave( Context myContext )
	{
		GameSave.sContext = myContext;
		sLiveEnemies = new ArrayList<Enemy>();
	}
	
	
	/**
	 * Opens "gamesave" in MODE_PRIVATE, which replaces any earlier contents, and wraps it in
	 * fdataout. Only FileNotFoundException leads to another attempt. retrycnt is counted before
	 * each try and the loop stops once it exceeds 100, so at most 101 attempts are made before
	 * returning false.
	 */
	private static boolean openOutFile()
	{
		boolean tryagain = true;
		int		retrycnt = 0;		
		gotthefile = false;
		while( tryagain )
		{
			//retry opening the file up to 100 times before giving up
			retrycnt++;
			try 
			{
				fout = sContext.openFileOutput( "gamesave", android.content.Context.MODE_PRIVATE );
				fdataout = new DataOutputStream( fout );
				gotthefile = true;
				tryagain = false;								//got it!
			} 
			catch (FileNotFoundException e) 
			{
				Log.e(LOGPREFIX, "Can't create gamesave file...");
				if( retrycnt > 100 )
					tryagain = false;							//okay, give up, then.
			}
		}
		return gotthefile;
	}
	
	/**
	 * Nothing is written when the open failed. Each write sits in its own try, so a failing write
	 * only prints its stack trace and the following writes still run.
	 */
	public static void saveGame( boolean roguestage, int stagenum, int stageX, int stageY )
	{
		openOutFile();
		
		if( gotthefile && fdataout != null )
		{
			Log.v( LOGPREFIX, "STARTING GAME SAVE" );
			
			try {
				fdataout.writeInt( GAMESAVE_VERSION );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			
			try {
				fdataout.writeBoolean( roguestage );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
		
			try {
				// The rogue seed is written whatever roguestage is, so this position in the header
				// always holds a boolean followed by a long.
				fdataout.writeLong( Prefs.sCurrentRogueSeed );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			
			//information for restarting the stage
			try {
				fdataout.writeInt( stagenum );
			} catch (IOException e0) {
				e0.printStackTrace();
			}

			try {
				fdataout.writeInt( stageX );				
			} catch (IOException e0) {
				e0.printStackTrace();
			}

			try {
				fdataout.writeInt( stageY );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			
			try {
				// Read back into Prefs.sRestoredBLOCK_SIZE, which restoreEnemy passes as the size
				// of every rebuilt enemy.
				fdataout.writeInt( BotPanel.BLOCK_SIZE );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
		
			try {
				fdataout.writeLong( ScoreTracker.sScore );				
			} catch (IOException e0) {
				e0.printStackTrace();
			}
		
			// The song number goes in the upper 16 bits and the background number, masked, in the
			// lower 16; e.g. song 3 and background 5 give 0x00030005. A background number above
			// 0xFFFF loses its high bits, and a song number of 0x8000 or more reaches the sign
			// bit.
			int songplusbg = (Soundtrack.sCurrSongNum << 16) | (Background.sCurrBgNum & 0xFFFF);
			try {
				fdataout.writeInt( songplusbg );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			
			// The same variable is reused to write the soundtrack's current pattern as a separate
			// int.
			songplusbg = MicrochipMonstersActivity.sSoundtrack.getCurrentPattern();
			try {
				fdataout.writeInt( songplusbg );				
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			
			// X goes in the high half and Y in the low half, e.g. mX 100 and mY 200 give
			// 0x006400C8. The same packing is used below for the last position and each mine.
			// Masking keeps only Y's low 16 bits, so a Y of -1 is stored as 0xFFFF.
			int torpXY = (GamePlayingAnim.sPhotonTorpedo.mX << 16) | (GamePlayingAnim.sPhotonTorpedo.mY & 0xFFFF);
			try {
				fdataout.writeInt( torpXY );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			torpXY = (GamePlayingAnim.sPhotonTorpedo.mLastX << 16) | (GamePlayingAnim.sPhotonTorpedo.mLastY & 0xFFFF);			
			try {
				fdataout.writeInt( torpXY );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			
			try {
				fdataout.writeDouble( GamePlayingAnim.sPhotonTorpedo.mNormX );
			} catch (IOException e0) {
				e0.printStackTrace();
			}

			try {
				fdataout.writeDouble( GamePlayingAnim.sPhotonTorpedo.mNormY );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			
			// The current mine index goes in the upper 16 bits, and bits 4 down to 0 hold the on
			// flags of mines 0 to 4. E.g. mCurrMine 2 with mines 0 and 4 on gives 0x00020000 |
			// 0x10 | 0x1 = 0x00020011. Entries 0 to 4 of mMines are read, so the array needs at
			// least five.
			int currMineShifted = (GamePlayingAnim.sPhotonTorpedo.mCurrMine << 16);
			int mineFlags = 
			( (     GamePlayingAnim.sPhotonTorpedo.mMines[ 0 ].mOn ? 1 : 0 ) << 4 ) |
			( (     GamePlayingAnim.sPhotonTorpedo.mMines[ 1 ].mOn ? 1 : 0 ) << 3 ) |
			( (     GamePlayingAnim.sPhotonTorpedo.mMines[ 2 ].mOn ? 1 : 0 ) << 2 ) |
			( (     GamePlayingAnim.sPhotonTorpedo.mMines[ 3 ].mOn ? 1 : 0 ) << 1 );
			int numandflags = currMineShifted | mineFlags | 
			(       GamePlayingAnim.sPhotonTorpedo.mMines[ 4 ].mOn ? 1 : 0 ); 			
			try {
				fdataout.writeInt( numandflags );
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Mine positions follow in index order 0 to 4; restoreGame reads them into
			// sRestoredPhotonMine1XY through sRestoredPhotonMine5XY in that order.
			torpXY = (GamePlayingAnim.sPhotonTorpedo.mMines[ 0 ].mX << 16) | (GamePlayingAnim.sPhotonTorpedo.mMines[ 0 ].mY & 0xFFFF);
			try {
				fdataout.writeInt( torpXY );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			torpXY = (GamePlayingAnim.sPhotonTorpedo.mMines[ 1 ].mX << 16) | (GamePlayingAnim.sPhotonTorpedo.mMines[ 1 ].mY & 0xFFFF);
			try {
				fdataout.writeInt( torpXY );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			torpXY = (GamePlayingAnim.sPhotonTorpedo.mMines[ 2 ].mX << 16) | (GamePlayingAnim.sPhotonTorpedo.mMines[ 2 ].mY & 0xFFFF);
			try {
				fdataout.writeInt( torpXY );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			torpXY = (GamePlayingAnim.sPhotonTorpedo.mMines[ 3 ].mX << 16) | (GamePlayingAnim.sPhotonTorpedo.mMines[ 3 ].mY & 0xFFFF);
			try {
				fdataout.writeInt( torpXY );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			torpXY = (GamePlayingAnim.sPhotonTorpedo.mMines[ 4 ].mX << 16) | (GamePlayingAnim.sPhotonTorpedo.mMines[ 4 ].mY & 0xFFFF);
			try {
				fdataout.writeInt( torpXY );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			
			//future-proofing the serialized data:
			try {
				fdataout.writeBoolean( DUMMY_GOTBURST );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			try {
				fdataout.writeBoolean( DUMMY_HAVEBURST );
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fdataout.writeLong( FUTURE1 );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			try {
				fdataout.writeLong( FUTURE2 );
			} catch (IOException e0) {
				e0.printStackTrace();
			}
			try {
				fdataout.writeLong( FUTURE3 );
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fdataout.writeInt( FUTURE4 );
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fdataout.writeInt( FUTURE5 );
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fdataout.writeInt( FUTURE6 );
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fdataout.writeBoolean( FUTURE7 );
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fdataout.writeBoolean( FUTURE8 );
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Clearing first keeps enemies from an earlier save or restore out of this save's
			// records.
			sLiveEnemies.clear();
			
			//collect all enemies that are still alive
			int num_enemies = CellBlockGroup.sEnemies.size();
			int written_cnt = 0;
			for( int idx = 0; idx < num_enemies; idx++ )
			{
				Enemy en = CellBlockGroup.sEnemies.get( idx );
				if( ! en.mKIA )
				{
					written_cnt++;
					sLiveEnemies.add( en );
				}
			}
			// Only enemies whose mKIA is false are counted. The count goes ahead of the records
			// because restoreGame uses it as the bound of its restoreEnemy loop.
			try {
				fdataout.writeInt( written_cnt );
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// These two totals are written unchanged and read back into
				// Prefs.sRestoredHighNumEnemies and Prefs.sRestoredNumKills.
				fdataout.writeInt( CellBlockGroup.sHighestNumEnemies );
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fdataout.writeInt( CellBlockGroup.sNumKills );
			} catch (IOException e) {
				e.printStackTrace();
			}
			//and write all this enemy info out...
			for( int idx = 0; idx < written_cnt; idx++ )
			{
				Enemy en = sLiveEnemies.get( idx );
				writeEnemy( en );
			}
		
			Log.v( LOGPREFIX, "wrote " + written_cnt + " enemies to gamesave file" );
			
			//Can't forget to close the output stream!
			try
			{
				// Closing the DataOutputStream flushes it and closes the fout beneath it; a close
				// failure is only logged.
				fdataout.close();
				Log.v( LOGPREFIX, "---- FINISHED GAME SAVE" );
			}
			catch( IOException ioex )
			{
				Log.e( LOGPREFIX, "Couldn't close gamesave output stream!" );
				ioex.printStackTrace();
			}
		}
		else
			Log.e( LOGPREFIX, "Gamesave file output stream wasn't opened..." );
	}
	
	/**
	 * Record: bx, by, x, y, type, range slot and frame as ints, then the flip flag as a boolean;
	 * a spawner adds cellX and cellY. restoreEnemy branches on the same type value, so both sides
	 * must agree on which types carry the extra pair.
	 */
	private static void writeEnemy( Enemy en )
	{
		try
		{
			fdataout.writeInt( en.mBX );
		}
		catch( IOException ioex )
		{
			ioex.printStackTrace();
		}
		try
		{
			fdataout.writeInt( en.mBY );
		}
		catch( IOException ioex )
		{
			ioex.printStackTrace();
		}
		try
		{
			fdataout.writeInt( en.mX );
		}
		catch( IOException ioex )
		{
			ioex.printStackTrace();
		}
		try
		{
			fdataout.writeInt( en.mY );
		}
		catch( IOException ioex )
		{
			ioex.printStackTrace();
		}
		try
		{
			fdataout.writeInt( en.mType );
		}
		catch( IOException ioex )
		{
			ioex.printStackTrace();
		}
		//a spawner stores its direction index in the range slot
		if( en.mType == Enemy.TYPE_SPAWNER )
		{
			try
			{
				fdataout.writeInt( en.mDirectionIndex );
			}
			catch (IOException ioex)
			{
				ioex.printStackTrace();
			}			
		}
		else
		{
			try
			{
				fdataout.writeInt( en.mRange );
			}
			catch (IOException ioex)
			{
				ioex.printStackTrace();
			}			
		}
		try
		{
			fdataout.writeInt( en.mCurrentFrame );
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace();
		}
		// Any mDirectionFlip other than 1, e.g. 0 or -1, is saved as false.
		boolean dir_flip = (en.mDirectionFlip == 1) ? true : false;
		try
		{
			fdataout.writeBoolean( dir_flip );			
		}
		catch (IOException ioex)
		{
			ioex.printStackTrace();
		}
		// The spawner's cell pair must come after the flag, which is where restoreEnemy reads it.
		if( en.mType == Enemy.TYPE_SPAWNER )
		{
			try
			{
				fdataout.writeInt( en.mCellX );			
			}
			catch (IOException ioex)
			{
				ioex.printStackTrace();
			}
			try
			{
				fdataout.writeInt( en.mCellY );
			}
			catch (IOException ioex)
			{
				ioex.printStackTrace();
			}
		}
	}
	
	/**
	 * Makes a single attempt, because tryagain is cleared before the try and the loop body runs
	 * once. gs_fin is reset to null first, so a missing file leaves gotthefile false.
	 */
	private static boolean openInFile()
	{
		boolean tryagain = true;
		int		retrycnt = 0;
		
		gs_fin = null;
		gotthefile = false;
		while( tryagain )
		{
			retrycnt++;
			tryagain = false;								//only a single attempt
			try
			{
				gs_fin = sContext.openFileInput( "gamesave" );
			}
			catch (FileNotFoundException sfn) 
			{
				tryagain = false;
			}
		}
		if( gs_fin != null )
		{
			fdata_in = new DataInputStream( gs_fin );
			if( fdata_in != null )
			{
				gotthefile = true;
			}
		}		
		return gotthefile;
	}
	
	/**
	 * Closes the stream that openInFile opened, on each way out of restoreGame that fails, and
	 * returns false.
	 */
	private static boolean closeInFile()
	{
		try
		{
			if( fdata_in != null )
				fdata_in.close();
		}
		catch( IOException ioex )
		{
			ioex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns true only when the version matches, every field and enemy record was read, and the
	 * input stream closed without error; every other path ends in closeInFile and returns false.
	 * Fields read before a failure stay set in Prefs, and sLiveEnemies may then hold a partial
	 * list.
	 */
	public static boolean restoreGame()
	{	
		openInFile();
		if( gotthefile && fdata_in != null )
		{
			Log.v( LOGPREFIX, "STARTING RESTORE OF SAVED GAME" );
			
			//check game version!
			int version;
			try {
				version = fdata_in.readInt();
			} catch (IOException e) {
				e.printStackTrace();
				return closeInFile();
			}
			// The fields after the version are laid out for this version alone, so any other value
			// is not read further.
			if( version == GAMESAVE_VERSION )
			{
			
				try {
					Prefs.sRestoredRogueStage = fdata_in.readBoolean();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredRogueSeed = fdata_in.readLong();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredStageNum = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredStageX = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredStageY = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredBLOCK_SIZE = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredScore = fdata_in.readLong();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredSongNumPlusBgNum = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				// Logged in hex so the song half and background half show apart, e.g. 30005 for
				// song 3 and background 5.
				Log.v( LOGPREFIX, "+++ read song plus bg num info -> " + Integer.toHexString(Prefs.sRestoredSongNumPlusBgNum) );
				try {
					Prefs.sRestoredSongPatternNum = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				Log.v( LOGPREFIX, "+++ read song pattern num -> " + Prefs.sRestoredSongPatternNum );
				try {
					Prefs.sRestoredPhotonXY = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredPhotonLastXY = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredPhotonNormX = fdata_in.readDouble();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredPhotonNormY = fdata_in.readDouble();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				// Uses the layout that saveGame packed: the mine index in the upper 16 bits and
				// the mine on flags in bits 4 to 0.
				try {
					Prefs.sRestoredPhotonMineNumPlusFlags = fdata_in.readInt();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredPhotonMine1XY = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredPhotonMine2XY = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredPhotonMine3XY = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredPhotonMine4XY = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredPhotonMine5XY = fdata_in.readInt();
				} catch (IOException e0) {
					e0.printStackTrace();
					return closeInFile();
				}
				
				//future-proofing restoration process
				try {
					Prefs.sRestoringGotBurst = fdata_in.readBoolean();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoringHaveBurst = fdata_in.readBoolean();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredFUTURE1 = fdata_in.readLong();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredFUTURE2 = fdata_in.readLong();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredFUTURE3 = fdata_in.readLong();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredFUTURE4 = fdata_in.readInt();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredFUTURE5 = fdata_in.readInt();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredFUTURE6 = fdata_in.readInt();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredFUTURE7 = fdata_in.readBoolean();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredFUTURE8 = fdata_in.readBoolean();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				
				try {
					// Count of saved enemies that were not killed. It bounds the restoreEnemy loop
					// below; a count of zero or less reads no records.
					Prefs.sRestoredNumEnemies = fdata_in.readInt();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredHighNumEnemies = fdata_in.readInt();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				try {
					Prefs.sRestoredNumKills = fdata_in.readInt();
				} catch (IOException e) {
					e.printStackTrace();
					return closeInFile();
				}
				
				//rebuild the live enemy list from what was stored
				sLiveEnemies.clear();
				// Each record is rebuilt and appended by restoreEnemy; a record that can't be read
				// fails the whole restore.
				for( int idx = 0; idx < Prefs.sRestoredNumEnemies; idx++ )
					if( !restoreEnemy() )
						return closeInFile();
				
				Log.v( LOGPREFIX, "read " + Prefs.sRestoredNumEnemies + " enemies from gamesave file" );
				
				//Can't forget to close the input stream!
				try
				{
					// If closing fails, control falls through to the final closeInFile, so the
					// method returns false even though all the data was read.
					fdata_in.close();
					Log.v( LOGPREFIX, "---- FINISHED RESTORE OF SAVED GAME" );
					return true;
				}
				catch( IOException ioex )
				{
					Log.e( LOGPREFIX, "Couldn't close gamesave input stream!" );
					ioex.printStackTrace();
				}
			} //end of "version 1" restore function section
			else
			{
				Log.v( LOGPREFIX, "DETECTED OLD GAMESAVE VERSION (" + version + ")" );
				Log.v( LOGPREFIX, "---- THIS VERSION OF THE GAME REQUIRES VERSION (" + GAMESAVE_VERSION + ")" );
				Log.v( LOGPREFIX, "---- SKIPPING RESTORE OF SAVED GAME ----" );
			}
		}
		else
			Log.e( LOGPREFIX, "Gamesave file input stream wasn't opened..." );
		
		return closeInFile();
	}
	
	/**
	 * Reads one record in writeEnemy's order and appends a new Enemy to sLiveEnemies. Any read
	 * failure, including end of file, returns false with no enemy added for that record, leaving
	 * the stream partway through it.
	 */
	private static boolean restoreEnemy()
	{
		try
		{
			int BX;
			int BY;
			int X;
			int Y;
			int type;
			int range;
			int currentframe;
			boolean dir_flip;   	
			// Non-spawner enemies keep cell 0,0, since their records carry no cell pair.
			int cellx = 0;
			int celly = 0;
			BX = fdata_in.readInt();
			BY = fdata_in.readInt();
			X = fdata_in.readInt();
			Y = fdata_in.readInt();
			type = fdata_in.readInt();
			range = fdata_in.readInt();
			currentframe = fdata_in.readInt();
			dir_flip = fdata_in.readBoolean();
			if( type == Enemy.TYPE_SPAWNER )
			{
				cellx = fdata_in.readInt();
				celly = fdata_in.readInt();			
			}
			// The block size read from the header becomes every restored enemy's size. For a spawner
			// the range argument carries the saved direction index.
			Enemy en = new Enemy( Prefs.sRestoredBLOCK_SIZE, type, 		//mSize, Type
								  range, 								//range
								  dir_flip,								//mDirectionFlip
								  currentframe, 						//mCurrentFrame 
								  BX, BY, 								//mBX, mBY
								  X, Y, 								//mX, mY
								  cellx, celly							//mCellX, mCellY
								  );
			sLiveEnemies.add( en );
		}
		catch( IOException ioex )
		{
			ioex.printStackTrace();
			return false;
		}
		
		return true;
	}
}
