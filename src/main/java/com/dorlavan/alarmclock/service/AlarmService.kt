package com.dorlavan.alarmclock.service

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.preference.PreferenceManager
import app.alarm.RescheduleAlarms
import com.dorlavan.alarmclock.AlarmScheduler
import com.dorlavan.alarmclock.smallclass.AlarmRecord
import component.AppComponentHolder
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

    /**
     * Sets the program's next-alarm notification setting from the older screen's box
     * ("pref_use_notification", on by default), then posts or cancels the notification as it says.
     */
    @JvmStatic
    fun updateNotification(context: Context) {
        val enabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_use_notification", true)
        runBlocking(Dispatchers.IO) {
            val preferences = AppComponentHolder.of(context).appPreferences.get()
            preferences.dataStore.edit { it[preferences.notificationKey] = enabled }
            app.alarm.AlarmScheduler(context).reschedule()
        }
    }
}
