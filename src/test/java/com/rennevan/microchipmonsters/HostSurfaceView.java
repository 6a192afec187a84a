/*
 * A Robolectric shadow gives SurfaceView a holder that draws into an in-memory ARGB_8888 bitmap,
 * so the game's drawing code runs without a device surface. Tests drive the surface through
 * createSurface and destroySurface, which fire the registered callbacks in the device's order:
 * created, then changed, then destroyed. A frame is drawn between lockCanvas and
 * unlockCanvasAndPost under one lock. snapshot takes that same lock, so its copy is not made while
 * a frame is half drawn.
 */
package com.rennevan.microchipmonsters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The host's part that Robolectric leaves out: a surface that draws into a bitmap, and the
 * surface callbacks a device makes when the surface is created, sized and destroyed.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
	/**
	 * The one holder is returned by both getHolder and holder(), so the callbacks the game
	 * registers and the surface calls the test makes act on the same object.
	 */
	private final Holder mHolder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return mHolder;
	}

	public Holder holder() {
		return mHolder;
	}

	public static class Holder implements SurfaceHolder {
		private final List<Callback> mCallbacks = new ArrayList<Callback>();
		private final ReentrantLock mLock = new ReentrantLock();
		/**
		 * Volatile because the drawing thread reads it while a test thread replaces it; null means
		 * there is no surface.
		 */
		private volatile Bitmap mBitmap;

		/**
		 * The bitmap exists before any callback runs, so a listener can lock a canvas at once.
		 * Each loop walks a copy, so a callback that adds or removes callbacks does not break the
		 * iteration. format is only passed on to the callbacks; the bitmap is always ARGB_8888.
		 */
		public void createSurface(int format, int w, int h) {
			mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			for (Callback cb : new ArrayList<Callback>(mCallbacks)) {
				cb.surfaceCreated(this);
			}
			for (Callback cb : new ArrayList<Callback>(mCallbacks)) {
				cb.surfaceChanged(this, format, w, h);
			}
		}

		/**
		 * Callbacks run while the bitmap still exists; once it is null, lockCanvas returns null.
		 */
		public void destroySurface() {
			for (Callback cb : new ArrayList<Callback>(mCallbacks)) {
				cb.surfaceDestroyed(this);
			}
			mBitmap = null;
		}

		/**
		 * Returns a mutable copy, or null when no surface exists.
		 */
		public Bitmap snapshot() {
			mLock.lock();
			try {
				return mBitmap == null ? null : mBitmap.copy(Bitmap.Config.ARGB_8888, true);
			} finally {
				mLock.unlock();
			}
		}

		@Override public void addCallback(Callback callback) { mCallbacks.add(callback); }
		@Override public void removeCallback(Callback callback) { mCallbacks.remove(callback); }
		@Override public boolean isCreating() { return false; }
		@Override public void setType(int type) { }
		@Override public void setFixedSize(int width, int height) { }
		@Override public void setSizeFromLayout() { }
		@Override public void setFormat(int format) { }
		@Override public void setKeepScreenOn(boolean screenOn) { }
		@Override public Canvas lockCanvas() { return lockCanvas(null); }

		@Override
		public Canvas lockCanvas(Rect dirty) {
			mLock.lock();
			Bitmap bitmap = mBitmap;
			if (bitmap == null) {
				mLock.unlock();
				return null;
			}
			return new Canvas(bitmap);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			mLock.unlock();
		}

		@Override
		public Rect getSurfaceFrame() {
			Bitmap bitmap = mBitmap;
			return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override public Surface getSurface() { return null; }
	}
}
