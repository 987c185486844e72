/*
 * Shows a running digital clock above a list of alarms and lets the user open, copy, delete and
 * switch alarms on or off. Each row's AlarmRecord is stored as the tag of its timeText view, so
 * the click handlers go from the clicked view to its row to find the record. The alarms list is
 * shared with the adapter: every change saves through AlarmStorage, edits the list in memory and
 * then calls notifyDataSetChanged. onResume reloads the whole list. onCreateContextMenu must run
 * before onContextItemSelected, because it records which alarm the menu belongs to.
 */
package com.dorlavan.alarmclock;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavan.alarmclock.service.AlarmService;
import com.dorlavan.alarmclock.smallclass.AlarmRecord;
import com.dorlavan.alarmclock.smallclass.AlarmList;
import com.dorlavan.alarmclock.ui.edit.EditActivity;
import com.dorlavan.shared_lib.ActivityStyler;
import com.dorlavan.shared_lib.UiUtils;
import com.dorlavan.shared_lib.preference.BasePreferenceActivity;
import com.dorlavan.shared_lib.smallclass.DigitalClock;

public class MainActivity extends ActivityStyler implements ActivityStyler.Callbacks {
	private ListView listView;
	/**
	 * Built over the same alarms instance, so list edits show up after notifyDataSetChanged
	 * without creating a new adapter.
	 */
	private AlarmText adapter;

	private DigitalClock digitalClock;

	/**
	 * -1 means no row has been long-pressed; onContextItemSelected does nothing until
	 * onCreateContextMenu sets a real id.
	 */
	private long selectedAlarmId = -1;
	private AlarmList alarms = new AlarmList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		ActivityStyler.applyStyle(this, findViewById(R.id.mainLayout));
		initActivity();
		activityHelper.start();

		digitalClock = findViewById(R.id.digitalClock);
		digitalClock.setFormat(BasePreferenceActivity.getTimeFormat(this));

		listView = findViewById(R.id.listView);
		adapter = new AlarmText(this, R.layout.record_row, alarms);
		listView.setAdapter(adapter);
		// Long presses on the list now reach onCreateContextMenu with v equal to listView, which
		// is the only case that method handles.
		registerForContextMenu(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView timeText = view.findViewById(R.id.timeText);
				Intent intent = new Intent(MainActivity.this, EditActivity.class);
				// Only the record's id goes into the intent, not the record itself.
				intent.putExtra(AlarmRecord.EXTRA_ALARM, ((AlarmRecord) timeText.getTag()).id);
				startActivity(intent);
			}
		});

		AlarmService.update(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reload on every resume so alarms added or edited in EditActivity appear in the
		// list.
		alarms.load(this);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.menu_settings:
				this.startActivity(new Intent(this, PreferencesActivity.class));
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v == listView) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			// The id is kept in a field because the menu item built below carries only a title,
			// not the row it came from.
			AlarmRecord al = (AlarmRecord) listView.getItemAtPosition(info.position);
			selectedAlarmId = al.id;
			menu.setHeaderTitle(R.string.app_name);
			menu.add(android.R.string.copy);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		if (selectedAlarmId != -1) {
			// Items are added without ids, so the selection is matched by comparing its title with
			// the localized copy string.
			String stringId = item.getTitle().toString();
			AlarmRecord alarm = alarms.findById(selectedAlarmId);
			if (stringId.equals(getString(android.R.string.copy))) {
				// The copy starts disabled and is saved before being placed right after the
				// original, e.g. an original at index 2 puts the copy at index 3.
				AlarmRecord newa = new AlarmRecord(alarm);
				newa.enabled = false;
				AlarmStorage.save(this, newa);
				alarms.add(alarms.indexOf(alarm) + 1, newa);
			}

			adapter.notifyDataSetChanged();
			// The return value is whatever the base class reports, even when a copy was made
			// above.
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	public void btnAddClick(View v) {
		startActivity(new Intent(this, EditActivity.class));
	}

	public void onBtnDelTitleClick(final View v) {
		UiUtils.showConfirmDialog(this, getString(R.string.question_delete), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The delete button sits directly in the row layout, so its parent is the row that
				// holds the tagged timeText view; this runs only after the user confirms.
				View rowView = (View) v.getParent();
				TextView tv = rowView.findViewById(R.id.timeText);
				AlarmRecord alarm = (AlarmRecord) tv.getTag();
				AlarmStorage.delete(MainActivity.this, alarm.id);
				// Removing from the in-memory list as well as storage keeps the rows in step
				// without a reload.
				alarms.remove(alarm);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void onIconAlarmClick(View v) {
		View rowView = (View) v.getParent();
		TextView tv = rowView.findViewById(R.id.timeText);
		AlarmRecord alarm = (AlarmRecord) tv.getTag();
		alarm.enabled = !alarm.enabled;
		AlarmStorage.save(this, alarm);

		// Only turning an alarm on schedules it; turning it off just saves the new flag.
		if (alarm.enabled) {
			AlarmService.schedule(this, alarm);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void inflateMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_main, menu);
	}

	@Override
	public int getGooglePlayMenuId() {
		return R.id.menu_gplay;
	}

	@Override
	public int getAboutMenuId() {
		return R.id.menu_about;
	}

	@Override
	public int getBillingMenuId() {
		return R.id.menu_billing_admob;
	}

	@Override
	public void onPreferenceChanged(String key) {
		if (key.equals("pref_use_24hourformat")) {
			digitalClock.setFormat(BasePreferenceActivity.getTimeFormat(this));
		}

		// Restart the activity so the chosen language takes effect
		if (key.equals("pref_language") && !sharedPreferences.getString(key, "default").equals("default")) {
			finish();
			Intent i = new Intent(this, MainActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	}

	@Override
	public String getBase64PublicKey() {
		return "YOUR_BASE64_PUBLIC_KEY";
	}
}
