package com.dorlavan.alarmclock;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavan.alarmclock.smallclass.AlarmRecord;
import com.dorlavan.shared_lib.preference.BasePreferenceActivity;

import java.util.List;

/**
 * Rows of the older main screen: ring time, name and on/off icon of each alarm record. The time
 * view carries its record as tag, which the row handlers read.
 */
public class AlarmText extends ArrayAdapter<AlarmRecord> {
	private final int resource;

	public AlarmText(Context context, int resource, List<AlarmRecord> alarms) {
		super(context, resource, alarms);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(resource, parent, false);
		AlarmRecord alarm = getItem(position);

		TextView timeText = (TextView) row.findViewById(R.id.timeText);
		timeText.setTag(alarm);
		timeText.setText(DateFormat.format(BasePreferenceActivity.getTimeFormat(getContext()), alarm.nextTime));
		((TextView) row.findViewById(R.id.nameText)).setText(alarm.name);
		((ImageView) row.findViewById(R.id.iconAlarm))
				.setImageResource(alarm.enabled ? R.drawable.old_alarm_on : R.drawable.old_alarm_off);
		return row;
	}
}
