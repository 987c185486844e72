/*
 * Builds the settings screen from an XML resource and fills in list preferences whose stored
 * values are seconds and whose labels are localized. The smooth-wake list and the shared
 * snooze/disable list pair a values array with an entries array of the same length, index by
 * index. A red-titled entry opens a separate help screen. onSharedPreferenceChanged applies
 * brightness right away and tells AlarmService when the notification setting changes.
 */
package com.dorlavan.alarmclock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;

import com.dorlavan.alarmclock.service.AlarmService;
import com.dorlavan.shared_lib.preference.BasePreferenceActivity;
import com.dorlavan.shared_lib.old.NotWorkAlarmActivityOld;

public class PreferencesActivity extends BasePreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences_main);

		PreferenceCategory category = (PreferenceCategory) findPreference("pref_cat_other");
		setUpCategory(category);

		final String minString = getString(R.string.short_minute);
		final String secString = getString(R.string.short_second);

		// Values are seconds; labels for the last two are written in minutes, so 120 is shown as
		// "2 min" and 300 as "5 min". Entries and values must stay the same length and in the same
		// order.
		final String[] timeOfSmoothlyWakeValues = {"30", "45", "60", "90", "120", "300"};
		final String[] timeOfSmoothlyWakeEntries = new String[timeOfSmoothlyWakeValues.length];
		timeOfSmoothlyWakeEntries[0] = timeOfSmoothlyWakeValues[0] + " " + secString;
		timeOfSmoothlyWakeEntries[1] = timeOfSmoothlyWakeValues[1] + " " + secString;
		timeOfSmoothlyWakeEntries[2] = timeOfSmoothlyWakeValues[2] + " " + secString;
		timeOfSmoothlyWakeEntries[3] = timeOfSmoothlyWakeValues[3] + " " + secString;
		timeOfSmoothlyWakeEntries[4] = "2 " + minString;
		timeOfSmoothlyWakeEntries[5] = "5 " + minString;

		ListPreference prefSmoothly = (ListPreference) findPreference("pref_time_of_smoothness");
		prefSmoothly.setEntries(timeOfSmoothlyWakeEntries);
		prefSmoothly.setEntryValues(timeOfSmoothlyWakeValues);
		setUpListPreference(prefSmoothly);

		// One array serves both auto-snooze and auto-disable; "0" shows as the not-selected label
		// and 3600 as "60 min".
		final String[] autoModesValues = {"0", "5", "20", "40", "60", "120", "300", "600", "1800", "3600"};
		final String[] autoModesEntries = new String[autoModesValues.length];
		autoModesEntries[0] = getString(R.string.not_selected);
		autoModesEntries[1] = autoModesValues[1] + " " + secString;
		autoModesEntries[2] = autoModesValues[2] + " " + secString;
		autoModesEntries[3] = autoModesValues[3] + " " + secString;
		autoModesEntries[4] = "1 " + minString;
		autoModesEntries[5] = "2 " + minString;
		autoModesEntries[6] = "5 " + minString;
		autoModesEntries[7] = "10 " + minString;
		autoModesEntries[8] = "30 " + minString;
		autoModesEntries[9] = "60 " + minString;

		Preference notWorkAlarmText = findPreference("pref_not_work_alarm");
		Spannable spanText = new SpannableString(notWorkAlarmText.getTitle());
		// The span covers the whole title, from 0 to its length, so all of it turns red.
		spanText.setSpan(new ForegroundColorSpan(Color.RED), 0, spanText.length(), 0);
		notWorkAlarmText.setTitle(spanText);
		notWorkAlarmText.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(PreferencesActivity.this, NotWorkAlarmActivityOld.class);
				intent.putExtra(NotWorkAlarmActivityOld.beforeTextExtra, getString(R.string.pref_not_work_alarm_title));
				startActivity(intent);
				// Returning false lets the preference's default click handling run as well as
				// starting the help screen.
				return false;
			}
		});

		ListPreference prefAutoSnooze = (ListPreference) findPreference("pref_snooze_auto");
		prefAutoSnooze.setEntries(autoModesEntries);
		prefAutoSnooze.setEntryValues(autoModesValues);
		setUpListPreference(prefAutoSnooze);

		ListPreference prefAutoDisable = (ListPreference) findPreference("pref_disable_auto");
		prefAutoDisable.setEntries(autoModesEntries);
		prefAutoDisable.setEntryValues(autoModesValues);
		setUpListPreference(prefAutoDisable);

		setUpPreference("pref_use_24hourformat");
		setUpPreference("pref_use_notification");
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// The base class handles the change first; the checks below add only this screen's extra
		// reactions.
		super.onSharedPreferenceChanged(sharedPreferences, key);

		if (key.equals("pref_brightness")) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			int br = sharedPreferences.getInt("pref_brightness", 0);
			// The stored value is 0 to 255 and the window wants 0 to 1, e.g. 128 gives about
			// 0.502.
			lp.screenBrightness = ((float) br) / 255;
			// 0 means: fall back to the system brightness
			if (br == 0)
				lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;

			getWindow().setAttributes(lp);
		}

		if (key.equals("pref_use_notification")) {
			// The notification setting takes effect at once instead of waiting for the service's
			// next update.
			AlarmService.updateNotification(this);
		}
	}
}
