/*
 * Maps each music track to its raw resource and numbers the playable songs from SONG0 = 0, so MENU
 * is -1, LASTSONG is 7 and BOSSSONG is 8.
 */
package com.rennevan.microchipmonsters;

public enum Songs {
    MENU(R.raw.menu),
    SONG0 (R.raw.bisforbot10),
    SONG1 (R.raw.xb_3_beta_fever3),
    SONG2 (R.raw.ghostbot3sf),
    SONG3 (R.raw.elecmemo1),
    SONG4 (R.raw.ghoststorynew10),
    SONG5 (R.raw.digitalmicro6),
	SONG6 (R.raw.mcmonster14),
	LASTSONG (R.raw.xb_3_beta_fever3),
    BOSSSONG(R.raw.monster_boss6)
    ;
    
    public int mSongResID;
    public int mOrd;
    
    private Songs(int resid) {
    	this.mSongResID=resid;
    	this.mOrd=ordinal();
    }
    
    public int getSongNum() {
    	return this.mOrd-Songs.SONG0.mOrd;
    }
    
    public static int getNumSongs() {
        // Returns 7, LASTSONG's song number, rather than a count of entries.
        return Songs.LASTSONG.ordinal()-Songs.SONG0.ordinal();
    }
    
    public static Songs getSong(int num) 
    {
    	return values() [Songs.SONG0.ordinal()+num];
    }
}
