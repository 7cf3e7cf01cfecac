// Stand-in for Google Analytics v3's GoogleAnalytics: hands out a tracker that sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Tracker tracker = new Tracker();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * This stub ignores the id and returns one shared tracker for every id, unlike the library.
	 */
	public Tracker getTracker(String trackingId) {
		return tracker;
	}

	public Tracker getDefaultTracker() {
		return tracker;
	}
}
