/*
 * Checks a stored install tag. load derives NUM accepted MD5 hex tags from fixed strings and reads
 * the tag kept in private shared preferences. On first run it creates that tag from the current
 * year and day of year and saves it. The result is valid only when the stored tag equals one of
 * the accepted tags; otherwise a dialog appears whose OK finishes the activity. The result is also
 * kept in VLD.
 */
package com.rennevan.microchipmonsters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class Genki {

    private static final int NUM = 5;
    private static final String[] TGSHSH = {"blahblah","blahblah","blahblah","blahblah","blahblah"};

    private static String[] TGS;

    public final static boolean DT = true;
    
    public static final boolean LGP = false;
    public static final String LOGPREFIX = "GNKI";
    public final static String SHARED_PREFS_NAME = "GNKIPrefs";
    public final static String PREFS_NAME = "GNKITG";
    public static final String NOT = "NOT";
    private static final int toshi = 2012;
    private static final int nichi = 21;
        
    private static SharedPreferences sConfig;
    private static int SAVE_YEAR;
    private static int SAVE_DOY;
    private static String Uchuu = "ikng";
    
    private static String Densha = "irma";
    
    private static Calendar sCalendar;
    
    public static boolean VLD;
    
    public static Context sCont;

	public static boolean load(Context cont) {
		boolean valid = false;
        TGS = new String[NUM];
        
        // Accepted tag i hashes Uchuu, toshi, nichi + i and Densha joined as text, for i from 0 to
        // NUM - 1.
        for (int i = 0; i < NUM; i++) {
            TGS[i] = getMd5Hash(Uchuu + Integer.toString(toshi) + Integer.toString(i + nichi) + Densha);        	
        }
        
        sCalendar = Calendar.getInstance();
        SAVE_YEAR = sCalendar.get(Calendar.YEAR);
        SAVE_DOY = sCalendar.get(Calendar.DAY_OF_YEAR);
        sConfig = cont.getSharedPreferences(SHARED_PREFS_NAME , Context.MODE_PRIVATE );
        String tg = sConfig.getString(PREFS_NAME, NOT );
        // The tag is made and saved only once. Later loads reuse it, so the result stays whatever
        // the first run produced. It matches only if that run's year-and-day text equals one of
        // the accepted toshi and nichi + i strings.
        if (tg.equals(NOT)) {
            tg = getMd5Hash(Uchuu + Integer.toString(SAVE_YEAR) + Integer.toString(SAVE_DOY) + Densha);
            SharedPreferences.Editor prefs = cont.getSharedPreferences( SHARED_PREFS_NAME , Context.MODE_PRIVATE ).edit();
            prefs.putString(PREFS_NAME, tg);
            prefs.commit();
        }
        for ( int i = 0; i < NUM ; i++) {
            if (tg.equals(TGS[i])) {
                valid = true;
            }
        }
        if (!valid) {
            // OK casts sCont to Activity, so load needs an Activity context when validation fails.
            BuildDialog(cont);
        }
        VLD = valid;
        return valid;
	}
	
    private static void BuildDialog(Context cont) {
        sCont = cont;
        new AlertDialog.Builder(cont)
        .setTitle("Found a Problem")
        .setMessage("This app doesn't seem to be installed from the Market or website...\n")
        .setNegativeButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((Activity)sCont).finish();
            }

        }).show();
        
    }
	
	/**
	 * Returns the lowercase hex MD5 of the input's default-charset bytes, or null after logging if
	 * MD5 is unavailable. BigInteger drops leading zero digits, so a digest starting 0x0f gives 31
	 * hex characters and one "0" is prepended to reach 32.
	 */
	public static String getMd5Hash(String input) {
	try {
	MessageDigest md = MessageDigest.getInstance("MD5");
	byte[] messageDigest = md.digest(input.getBytes());
	BigInteger number = new BigInteger(1,messageDigest);
	String md5 = number.toString(16);

	while (md5.length() < 32)
	md5 = "0" + md5;

	return md5;

	} catch(NoSuchAlgorithmException e) {
	Log.e(LOGPREFIX, e.getMessage());
	return null;
	} 
	} 
	
}
