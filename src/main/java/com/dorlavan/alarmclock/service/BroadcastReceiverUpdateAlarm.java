package com.dorlavan.alarmclock.service;

import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import app.alarm.RescheduleAlarms;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

public class BroadcastReceiverUpdateAlarm extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Every broadcast reaching this receiver, whatever its action or extras, leads to
		// rescheduleAlarms. It waits until the next alarm is set again; the database is read on the
		// IO dispatcher.
		try {
			BuildersKt.<Unit>runBlocking(Dispatchers.getIO(), (scope, continuation) -> RescheduleAlarms.INSTANCE.rescheduleAlarms(context, continuation));
		} catch (InterruptedException ignored) {
		}
	}
}
