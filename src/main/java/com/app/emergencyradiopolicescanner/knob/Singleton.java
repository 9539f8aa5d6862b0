package com.app.emergencyradiopolicescanner.knob;

import android.app.Activity;

/**
 * Holds the screen's size, so that sizes given for a reference screen width fit this screen.
 */
public class Singleton {
	/** The screen width, in pixels, that sizes passed to Scale are given for. */
	private static final int REFERENCE_WIDTH = 480;
	private static Singleton instance;
	private int screenWidth = REFERENCE_WIDTH;

	public static synchronized Singleton getInstance() {
		if (instance == null) {
			instance = new Singleton();
		}
		return instance;
	}

	public void InitGUIFrame(Activity activity) {
		screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
	}

	public int Scale(int size) {
		// For example, on a 1080 pixel wide screen Scale(100) gives 225, rounded down. Before
		// InitGUIFrame the size comes back unchanged.
		return size * screenWidth / REFERENCE_WIDTH;
	}
}
