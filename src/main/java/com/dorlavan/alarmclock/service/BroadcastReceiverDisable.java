package com.dorlavan.alarmclock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlavan.alarmclock.AlarmScheduler;
import com.dorlavan.alarmclock.smallclass.AlarmRecord;

public class BroadcastReceiverDisable extends BroadcastReceiver
{
	// Получаем интент, который запустил эту рецеиверную штуку -- инфо о
	// будильнике.
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Without extras there is no alarm to toggle, so the broadcast is ignored.
		if (intent.getExtras() == null) return;

		// Senders must put the alarm as a Serializable under the key "extra_alarm".
		toggleAlarm(context, (AlarmRecord) intent.getExtras().getSerializable(
				"extra_alarm"));
	}

	/**
	 * Toggles the specified alarm's enabled status.
	 * 
	 * @param context
	 *            The application context
	 * @param alarm
	 *            The alarm to toggle
	 */
	public static void toggleAlarm(Context context, AlarmRecord alarm)
	{
		// Tag as enabled/disabled
		alarm.enabled = !alarm.enabled;

		// Runs after the flip, so updateAlarm always sees the new enabled state.
		AlarmScheduler.updateAlarm(context, alarm);
	}
}
