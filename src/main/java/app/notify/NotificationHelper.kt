package app.notify

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.text.format.DateFormat
import app.alarm.data.PreviousAlarmQuery
import app.alarm.ring2.RingNotification
import app.alarm.ring2.NotificationData
import component.AppComponentHolder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Helper that builds and posts the notification for an alarm loaded
 * from the repository.
 *
 * @param context The context used to obtain the [NotificationManager]
 *   and to load the alarm data.
 */
class NotificationHelper(val context: Context) {
    val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Suspending function that posts the notification for the alarm
     * loaded from the repository. Does nothing when no alarm is found.
     *
     * The notification content displays the alarm time in the system's
     * 12/24-hour preference. If the alarm has a non-empty label, the
     * time string is prefixed with it (e.g. "Work, 9:30 AM").
     *
     * The repository query runs on [Dispatchers.IO].
     *
     * @param showFullScreen Whether the notification may open the ring screen full screen.
     */
    suspend fun postAlarmNotification(showFullScreen: Boolean) {
        // Load the alarm to show
        val repo = AppComponentHolder.of(context).widgetUpdater.repository
        // The query runs on the IO dispatcher; with no alarm the function returns without posting,
        // and an earlier notification stays as it was.
        val dueAlarm =
            withContext(Dispatchers.IO) { PreviousAlarmQuery(repo).query() } ?: return

        // Format the alarm time
        val alarmCal = Calendar.getInstance().apply { timeInMillis = dueAlarm.nextTime }
        // Follows the system 12/24-hour setting: 21:30 shows as "21:30" or "9:30 PM".
        val fmt = if (DateFormat.is24HourFormat(context)) {
            SimpleDateFormat("HH:mm", Locale.getDefault())
        } else {
            SimpleDateFormat("h:mm a", Locale.getDefault())
        }
        val timeString = fmt.format(alarmCal.time)

        // Prefix the label if present
        val displayText = if (dueAlarm.name.isNotEmpty()) "${dueAlarm.name}, $timeString" else timeString

        // Build the notification
        val data = NotificationData(dueAlarm.id, displayText, showFullScreen)
        val notification = RingNotification(context, data)

        // Channels exist only from API 26; creating an existing channel again does not duplicate
        // it, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = notification.createRingChannel()
            notificationManager.createNotificationChannel(channel)
        }
        // The fixed ID means each post replaces the previous alarm notification instead of adding
        // another.
        notificationManager.notify(NOTIFICATION_ID, notification.buildRingNotification())
    }

    companion object {
        /** Notification ID used for the alarm notification. */
        const val NOTIFICATION_ID = 1
    }
}
