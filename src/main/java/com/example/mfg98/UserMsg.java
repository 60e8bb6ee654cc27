/*
 * Public static non-final fields let the tests and Launch point the server and the save folder
 * elsewhere before an activity starts.
 */
package com.example.mfg98;

import android.content.Context;
import android.os.Environment;

/**
 * Settings shared by the activities: where ad images are saved, the shop server's address, and
 * dp to pixel conversion.
 */
public class UserMsg {

	// Folder for saved ad images; ends in a separator because the file name is appended.
	public static String path = Environment.getExternalStorageDirectory().getPath() + "/";
	// Shop server: scheme, host and port. Runs and tests point it at this machine.
	public static String server = "http://203.0.113.10:20165";

	// Converts dp to pixels by the display density.
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The added 0.5 makes the truncating cast round to the nearest pixel: 22 dp at density
		// 2.625 is 57.75, which gives 58, not 57.
		return (int) (dpValue * scale + 0.5f);
	}
}
