package com.dorlavan.alarmclock.alarm

import app.alarm.BaseAlarmReceiver
import app.alarm.RescheduleAlarms
import app.alarm2.Alarm

/** The exact alarm fired: post the ring notification for the alarm that rang and schedule the next. */
class AlarmReceiver : BaseAlarmReceiver() {

    override suspend fun onAlarm(alarm: Alarm?) {
        RescheduleAlarms.rescheduleAlarms(model.context)
    }
}
