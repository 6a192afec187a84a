package com.rennevan.microchipmonsters;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. It stores into the preferences file that Prefs listens to, so each change
 * takes effect in the running game; the free edition also offers the analytics toggle.
 */
public class MicrochipMonstersSettings extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName(Prefs.SHARED_PREFS_NAME);
		if (MicrochipMonstersActivity.DIABFULL)
		{
			addPreferencesFromResource(R.xml.microchipmonsters_settings);
		}
		else
		{
			addPreferencesFromResource(R.xml.microchipmonsters_free_settings);
		}
	}
}
