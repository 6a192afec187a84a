/*
 * Provides one shared pulsing fade for buttons; every button given it uses the same Animation
 * instance.
 */
package com.rennevan.microchipmonsters;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

public class UIAnimations {
	
	/**
	 * Fades from opaque to half opacity over 1000 ms, restarting forever.
	 */
	public static Animation sButtonAnim = new AlphaAnimation(1.f, 0.5f);
	static {
		sButtonAnim.setFillAfter(true);
		sButtonAnim.setRepeatCount(Animation.INFINITE);
		sButtonAnim.setRepeatMode(Animation.RESTART);
		sButtonAnim.setDuration(1000);
	}
	
	public static void setButtonAnimation(Button btn) {	
		btn.setAnimation(sButtonAnim);
		btn.startAnimation(sButtonAnim);
	}
}
