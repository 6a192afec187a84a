package com.rennevan.microchipmonsters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example: starts the game in its host, lets the menu animation run and writes
 * target/start-menu.png, the panel with the menu buttons over it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi", shadows = HostSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
	@Test
	public void startsOnTheMenu() throws Exception {
		GameHost host = GameHost.start();
		host.waitFor(() -> ButtonHandler.sBtnVis[0], 20000);
		ViewGroup frame = (ViewGroup) host.mActivity.mBotPanel.getParent();
		Bitmap panel = null;
		// the first pass starts the buttons' layout animation, the second draws where it ends
		for (int pass = 0; pass < 2; pass++) {
			host.run(500);
			panel = host.mHolder.snapshot();
			Canvas canvas = new Canvas(panel);
			for (int i = 1; i < frame.getChildCount(); i++) {
				View child = frame.getChildAt(i);
				canvas.save();
				canvas.translate(child.getLeft(), child.getTop());
				child.draw(canvas);
				canvas.restore();
			}
		}
		host.stop();
		try (FileOutputStream out = new FileOutputStream("target/start-menu.png")) {
			panel.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("wrote target/start-menu.png");
	}
}
