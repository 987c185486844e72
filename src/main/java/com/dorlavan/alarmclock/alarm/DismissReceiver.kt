package com.dorlavan.alarmclock.alarm

import app.alarm.BaseAlarmReceiver
import app.alarm2.Alarm

/** The notification's dismiss action: a one-shot alarm is turned off, a repeating one moves to its next time. */
class DismissReceiver : BaseAlarmReceiver() {

    override suspend fun onAlarm(alarm: Alarm?) {
        val dismissed = alarm ?: return
        when (dismissed.repeat.type) {
            "no" -> dismissed.isEnable = false
            else -> dismissed.calculateNextTime()
        }
        model.upsertAlarm(dismissed)
    }
}
