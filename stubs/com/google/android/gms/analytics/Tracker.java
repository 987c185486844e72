// Stand-in for Google Analytics for Android (not served): a tracker that keeps its fields and sends nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker
{
	private final Map<String, String> fields = new HashMap<>();

	public void set(String key, String value)
	{
		fields.put(key, value);
	}

	public void send(Map<String, String> params)
	{
	}
}
