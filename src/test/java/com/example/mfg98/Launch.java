/*
 * Starts the activity chosen by system properties, waits 2 s for its downloads, then draws its
 * decor view into a bitmap and writes that bitmap to target/NAME.png. UserMsg's statics are set
 * before the activity is built, so its requests and saved images use the given server and the
 * target folder.
 */
package com.example.mfg98;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the activity named by -Dactivity (MainActivity by default) in
 * Robolectric with the -DactName and -DimgUrl extras, talks to the shop server at -Dserver, and
 * saves a screenshot of its window under target/. Run: mvn -q test -Dtest=Launch -DactName=shop
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		String name = System.getProperty("activity", "MainActivity");
		UserMsg.server = System.getProperty("server", "http://127.0.0.1:8080");
		UserMsg.path = new File("target").getAbsolutePath() + "/";
		Intent intent = new Intent();
		// Only properties that were actually given become extras, so an absent -DactName leaves
		// the intent without that extra rather than holding a null.
		for (String extra : new String[] {"actName", "imgUrl"}) {
			if (System.getProperty(extra) != null) {
				intent.putExtra(extra, System.getProperty(extra));
			}
		}
		// An unknown name fails in forName with ClassNotFoundException, and a class that is not an
		// Activity fails in asSubclass with ClassCastException.
		Class<? extends Activity> type = Class.forName("com.example.mfg98." + name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Lets the downloads on worker threads finish and their results reach the main thread.
		DownloadsTest.await(() -> false);
		View window = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's current size, so drawing the window fills it exactly.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		File file = new File("target/" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
