// Stand-in for Google Analytics for Android (play-services-analytics-impl is not served): the calls ApplicationGlobal
// makes, under their real names. Trackers send nothing.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	public void enableAutoActivityReports(Application application)
	{
	}

	public Tracker newTracker(int configResId)
	{
		return new Tracker();
	}

	public Tracker newTracker(String trackingId)
	{
		return new Tracker();
	}
}
