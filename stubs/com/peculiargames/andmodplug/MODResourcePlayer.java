package com.peculiargames.andmodplug;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the MOD music player (a native module decoder feeding an audio device, which no
 * package serves here). It loads the raw resource's bytes, keeps the volume, pattern and pause
 * state the game sets, and plays nothing.
 */
public class MODResourcePlayer extends Thread {
	private static final String LOGPREFIX = "MODPLAYER";

	public boolean mPlayerValid;
	public int mResID;
	public byte[] mModData;
	public int mVolume;
	public int mPattern;
	public boolean mPaused;
	private boolean mRunning;
	private Context mContext;

	public MODResourcePlayer(Context context) {
		mContext = context;
		mRunning = true;
		setDaemon(true);
	}

	public void LoadMODResource(int resid) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		try (InputStream in = mContext.getResources().openRawResource(resid)) {
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				bytes.write(buf, 0, n);
			}
		} catch (IOException e) {
			Log.v(LOGPREFIX, "could not load module " + resid);
			mPlayerValid = false;
			return;
		}
		mResID = resid;
		mModData = bytes.toByteArray();
		mPattern = 0;
		mPlayerValid = true;
	}

	@Override
	public void run() {
		synchronized (this) {
			while (mRunning) {
				try {
					wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void setVolume(int vol) {
		mVolume = vol;
	}

	public int getCurrentPattern() {
		return mPattern;
	}

	public void setCurrentPattern(int pattern) {
		mPattern = pattern;
	}

	public void PausePlay() {
		mPaused = true;
	}

	public void UnPausePlay() {
		mPaused = false;
	}

	public void Flush() {
		mModData = null;
	}

	public synchronized void StopAndClose() {
		mRunning = false;
		mPlayerValid = false;
		notifyAll();
	}
}
