package app.alarm

import android.content.Context
import component.AppComponentHolder

/**
 * Refreshes the alarm notification, then schedules the next alarm.
 */
object RescheduleAlarms {

    suspend fun rescheduleAlarms(context: Context) {
        val app = AppComponentHolder.of(context)
        // This is posted first. reschedule then cancels the old alarm and schedules the next one.
        app.notificationHelper.get().postAlarmNotification(true)
        AlarmScheduler(context).reschedule()
    }
}
