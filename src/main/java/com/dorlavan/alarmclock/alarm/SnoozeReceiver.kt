package com.dorlavan.alarmclock.alarm

import app.alarm.BaseAlarmReceiver
import app.alarm2.Alarm
import java.util.Calendar

/** The notification's snooze action: the alarm rings again its snooze minutes from now. */
class SnoozeReceiver : BaseAlarmReceiver() {

    override suspend fun onAlarm(alarm: Alarm?) {
        val snoozed = alarm ?: return
        val calendar = Calendar.getInstance().apply { add(Calendar.MINUTE, snoozed.snoozeDuration) }
        snoozed.ringTime = calendar.timeInMillis
        model.upsertAlarm(snoozed)
    }
}
