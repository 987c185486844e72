package com.dorlavan.shared_lib.old;

import android.app.Activity;

/**
 * Reports the opening of an older screen through the application's analytics.
 */
public class ScreenTracker {
	public static void trackScreen(Activity activity) {
		((ApplicationGlobal) activity.getApplication())
				.sendEvent("Screen", activity.getClass().getSimpleName(), "open");
	}
}
