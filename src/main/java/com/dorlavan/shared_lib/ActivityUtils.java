package com.dorlavan.shared_lib;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen set-up helper of the shared screens.
 */
public class ActivityUtils {
	/**
	 * Sets the layout as the screen's content and shows the Up arrow, which the screens handle as
	 * Back.
	 */
	public static void setContentLayout(AppCompatActivity activity, int layoutId) {
		activity.setContentView(layoutId);
		if (activity.getSupportActionBar() != null)
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
