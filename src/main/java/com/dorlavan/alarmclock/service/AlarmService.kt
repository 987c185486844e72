package com.dorlavan.alarmclock.service

import android.content.Context
import app.alarm.RescheduleAlarms
import com.dorlavan.alarmclock.AlarmScheduler
import com.dorlavan.alarmclock.smallclass.AlarmRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The older screens' alarm service, done by the program's scheduler: each call returns once the
 * work is done.
 */
object AlarmService {

    /** Refreshes the alarm notification and sets the next stored alarm again. */
    @JvmStatic
    fun update(context: Context) {
        runBlocking(Dispatchers.IO) { RescheduleAlarms.rescheduleAlarms(context) }
    }

    /** Works out the alarm's next ring time, stores it and sets the next alarm. */
    @JvmStatic
    fun schedule(context: Context, alarm: AlarmRecord) {
        AlarmScheduler.updateAlarm(context, alarm)
    }

    /** Posts or cancels the next-alarm notification as the setting says. */
    @JvmStatic
    fun updateNotification(context: Context) {
        runBlocking(Dispatchers.IO) { app.alarm.AlarmScheduler(context).reschedule() }
    }
}
