package com.dorlavan.shared_lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

/**
 * Colour, size and name helpers of the older screens.
 */
public class ThemeUtils {

	/**
	 * Moves each colour channel the given fraction of the way toward white; alpha is kept.
	 */
	public static int adjustColor(int color, float factor) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		return Color.argb(Color.alpha(color),
				r + Math.round((255 - r) * factor),
				g + Math.round((255 - g) * factor),
				b + Math.round((255 - b) * factor));
	}

	/**
	 * Converts density-independent pixels to pixels with the screen's density.
	 */
	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
