/*
 * Tracks the vertical view position in 8-bit fixed point, easing it toward a torpedo's y on each
 * update. The position only ever moves up from half the screen height, and mShift and mAbsLag
 * report the result to callers.
 */
package com.rennevan.microchipmonsters;

import com.rennevan.microchipmonsters.probe.PhotonTorpedo;

/**
 * Encapsulates the view window, which is only scrolled down when you go above the centerline.
 * 
 *
 */
public class Camera
{
	public int mY;
	public int mFixY; // fixed point, 8 fractional bits
	public int mAbsLag;
	public int mShift;
	private static final long MOVEMENT_RATE = 1000L;
	private static int sHalfHeight = 0;
	
	public Camera()
	{
		sHalfHeight = BotPanel.mHeight/2;
		mY = sHalfHeight;
		mFixY = mY<<8;
		mAbsLag=0;
		mShift = sHalfHeight-(mY);
	}
	
	public void setY(int y)
	{
		mY = y;
		mFixY = mY<<8;
	}
	
	public void update(long gametime, long lasttime, PhotonTorpedo pt)
	{
		// Closes the gap at a rate of one gap per second: a gap of -200 px over 28 ms gives
		// (-51200*28)/1000 = -1433 fixed units, about -5.6 px. A move that would reach half height
		// is rejected, and mY is pinned there.
		long CAM_MOVEMENT_FACTOR = ((( (pt.mY-mY))<<8)*(gametime - lasttime))/MOVEMENT_RATE;
		int newFixY = (int) (mFixY + CAM_MOVEMENT_FACTOR);
		int newY = (newFixY)>>8;
		
		if (newY < sHalfHeight)
		{
			mFixY = newFixY;
			mY = newY;
		}
		else
		{
			mY = sHalfHeight;
		}
		mShift = sHalfHeight-(mY);
		int torpy = pt.mY;
		if (torpy>BotPanel.mHeight/2)
		{
			torpy = BotPanel.mHeight/2;
		}
		mAbsLag = Math.abs(mY-torpy);
	}
}
