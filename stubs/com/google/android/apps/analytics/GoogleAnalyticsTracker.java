package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics service's tracker: it keeps the page views it is given until
 * dispatch(), which logs them as sent. Nothing leaves the device.
 */
public class GoogleAnalyticsTracker {
	private static final String LOGPREFIX = "ANALYTICS";
	private static GoogleAnalyticsTracker sInstance;

	public String mAccount;
	public final List<String> mPending = new ArrayList<String>();
	public final List<String> mDispatched = new ArrayList<String>();

	public static GoogleAnalyticsTracker getInstance() {
		if (sInstance == null) {
			sInstance = new GoogleAnalyticsTracker();
		}
		return sInstance;
	}

	public void start(String account, Context context) {
		mAccount = account;
	}

	/** Ends the session that start() began. */
	public void stop() {
		mAccount = null;
	}

	public synchronized void trackPageView(String page) {
		mPending.add(page);
	}

	public synchronized boolean dispatch() {
		for (String page : mPending) {
			Log.v(LOGPREFIX, mAccount + " page view " + page);
		}
		mDispatched.addAll(mPending);
		mPending.clear();
		return true;
	}
}
