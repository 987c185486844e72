/*
 * Keeps one exact wake-up alarm set for the next alarm and keeps the upcoming-alarm notification
 * (id 2) in step with it. reschedule first cancels the pending broadcast and reads the next alarm
 * from the repository on the IO dispatcher. It then sets an exact RTC_WAKEUP alarm when the
 * platform allows one. Finally it posts or cancels the notification, depending on the stored
 * useNotification preference.
 */
package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.format.DateFormat
import app.alarm.data.NextAlarmQuery
import app.alarm.ring2.RingNotification
import app.alarm.ring2.NotificationData
import com.dorlavan.alarmclock.alarm.AlarmReceiver
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import loader.AlarmDataLoader
import util.DateFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AlarmScheduler(base: Context) {
    val appContext: Context = base.applicationContext
    val alarmManager: AlarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager

    /**
     * Request code 0 and an Intent with no extras make every call match the same PendingIntent, so
     * each scheduled broadcast replaces the last one instead of adding another.
     */
    fun createAlarmIntent(): PendingIntent {
        val intent = Intent(this.appContext, AlarmReceiver::class.java)
        // FLAG_UPDATE_CURRENT, plus FLAG_IMMUTABLE on Android 12 and later
        var flags = PendingIntent.FLAG_UPDATE_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        }
        return PendingIntent.getBroadcast(this.appContext, 0, intent, flags)
    }

    suspend fun reschedule() {
        val alarmIntent = createAlarmIntent()
        // The alarm and the PendingIntent are both cancelled before the query, so a removed alarm
        // cannot still fire. A fresh PendingIntent is built below because a cancelled one can no
        // longer be used.
        alarmManager.cancel(alarmIntent)
        alarmIntent.cancel()
        val appComponent = AppComponentHolder.of(this.appContext)
        val widgetUpdater = appComponent.widgetUpdater
        val repository = widgetUpdater.repository
        val alarm = withContext(Dispatchers.IO) { NextAlarmQuery(repository).query() }
        if (alarm != null) {
            val alarmIntent2 = createAlarmIntent()
            val ringTime = alarm.ringTime
            val sdkInt = Build.VERSION.SDK_INT
            // On Android 12 and later, without exact-alarm permission, no alarm is set at all, but
            // the notification below is still updated.
            if (sdkInt < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
                if (sdkInt >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ringTime, alarmIntent2)
                } else {
                    // ringTime is wall-clock milliseconds, and the device wakes to fire it.
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, ringTime, alarmIntent2)
                }
            }
        }
        val notificationHelper = appComponent.notificationHelper.get()
        if (alarm == null) {
            // With no upcoming alarm, any earlier notification with id 2 is removed.
            notificationHelper.notificationManager.cancel(2)
            return
        }
        val appPreferences = appComponent.appPreferences.get()
        val alarmDataLoader = AlarmDataLoader(appPreferences.dataStore.data, appPreferences, 1)
        // first() takes only the current preference snapshot and does not keep collecting.
        val data = alarmDataLoader.first()
        if (data.useNotification) {
            val cal = Calendar.getInstance()
            cal.timeInMillis = alarm.ringTime
            val context = notificationHelper.context
            val dateText = DateFormatter.formatDate(context, cal)
            // For 18:05, the 24-hour pattern gives "18:05" and the 12-hour pattern gives "6:05 PM"
            // in an English locale.
            val simpleDateFormat = if (DateFormat.is24HourFormat(context)) SimpleDateFormat("HH:mm", Locale.getDefault()) else SimpleDateFormat("h:mm a", Locale.getDefault())
            val timeText = simpleDateFormat.format(cal.time)
            val dateTime = dateText + " " + timeText
            // A name such as "Work" gives "Work, " followed by the date and time. An empty name
            // leaves only the date and time.
            val text = if (alarm.name.length > 0) alarm.name + ", " + dateTime else dateTime
            val notification = RingNotification(context, NotificationData(null, text, false))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel must exist before notify on Android 8 and later.
                notificationHelper.notificationManager.createNotificationChannel(notification.createRingChannel())
            }
            notificationHelper.notificationManager.notify(2, notification.buildRingNotification())
            return
        }
        // When the notification preference is off, any earlier notification is removed.
        notificationHelper.notificationManager.cancel(2)
    }
}
