package com.dorlavan.alarmclock

import android.content.Context
import com.dorlavan.alarmclock.smallclass.AlarmRecord
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The older version's scheduling entry: stores an older alarm record in the program's Room table
 * and sets the next alarm again through app.alarm.AlarmScheduler.
 */
object AlarmScheduler {

    /**
     * Waits until the alarm is stored; an enabled alarm gets its next time first.
     */
    @JvmStatic
    fun updateAlarm(context: Context, record: AlarmRecord) = runBlocking(Dispatchers.IO) {
        val alarm = record.toAlarm()
        if (alarm.isEnable) {
            alarm.calculateNextTime()
            record.nextTime = alarm.nextTime
            record.ringTime = alarm.ringTime
        }
        AppComponentHolder.of(context).widgetUpdater.upsertAlarm(alarm)
    }
}
