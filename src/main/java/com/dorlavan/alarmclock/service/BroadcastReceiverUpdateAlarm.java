package com.dorlavan.alarmclock.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class BroadcastReceiverUpdateAlarm extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Every broadcast reaching this receiver, whatever its action or extras, leads to
		// updateAlarms.
		AlarmUpdateService.updateAlarms(context);
	}
}
