/*
 * Holds shared storage paths and a grid size that depends on the display. gridSize stays 0 until
 * updateGridSize runs.
 */
package com.belririo.constants;

import android.content.Context;
import android.os.Environment;
import android.view.Display;
import android.view.WindowManager;

public class AppConstants {

	/**
	 * The app folder is at the root of external storage, and its leading dot hides it.
	 */
	public static final String APP_DIR = Environment.getExternalStorageDirectory() + "/.nPad/";
	public static String imageDir = "";
	public static int screenWidthThreshold = 1200;
	public static int gridSize = 0; // set by updateGridSize from the display width

	// getting window size and setting variable for later use
    public static void updateGridSize(Context context){
		// Wider displays get larger cells. A display 1080 pixels wide gets 99, one 720 wide gets
		// 66, and anything under 600 gets 44.
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display.getWidth() >= 1200)
			gridSize = 110;
		else if (display.getWidth() >= 1080)
			gridSize = 99;
		else if (display.getWidth() >= 800)
			gridSize = 73;
		else if (display.getWidth() >= 720)
			gridSize = 66;
		else if (display.getWidth() >= 600)
			gridSize = 55;
		else if (display.getWidth() >= 480)
			gridSize = 44;
		else
			gridSize = 44;
	}

}
