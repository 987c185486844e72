package com.dorlavan.shared_lib.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;

import com.dorlavan.shared_lib.old.ThemePreferenceOld;

/**
 * Base of the older settings screen: list preferences show their chosen label as summary, kept
 * up to date while the screen listens to the shared preferences.
 */
public class BasePreferenceActivity extends PreferenceActivity
		implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The clock format of the older screens: 24-hour as set under "pref_use_24hourformat", which
	 * follows the device's setting until it is changed.
	 */
	public static String getTimeFormat(Context context) {
		boolean use24 = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("pref_use_24hourformat", DateFormat.is24HourFormat(context));
		return use24 ? "HH:mm" : "h:mm a";
	}

	/**
	 * Shows the category's title in the chosen theme's colour.
	 */
	protected void setUpCategory(PreferenceCategory category) {
		int color = ThemePreferenceOld.getThemeColor(this);
		if (color == 0) return;
		Spannable title = new SpannableString(category.getTitle());
		title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
		category.setTitle(title);
	}

	protected void setUpListPreference(ListPreference preference) {
		updateSummary(preference);
	}

	protected void setUpPreference(String key) {
		updateSummary(findPreference(key));
	}

	private void updateSummary(Preference preference) {
		if (preference instanceof ListPreference)
			preference.setSummary(((ListPreference) preference).getEntry());
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Preference preference = findPreference(key);
		if (preference != null) updateSummary(preference);
	}
}
