package app.alarm.ring

import app.alarm.data.PreviousAlarmQuery
import com.dorlavan.alarmclock.ui.ring.RingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal class RingStartCoroutine(
    private val activity: RingActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Load the alarm to ring.
        val repository = activity.widgetUpdater.repository

        // The lookup runs on the IO dispatcher, and the result is used back in the caller's
        // context.
        val previousAlarm = withContext(Dispatchers.IO) { PreviousAlarmQuery(repository).query() }

        if (previousAlarm == null) {
            // Nothing to ring without an alarm.
            activity.finish()
            return
        }

        // Assigned before startRinging so the activity holds the alarm it rings.
        activity.alarm = previousAlarm

        activity.startRinging()

        val settingsData = activity.collectData()

        // A snoozeAuto of zero or less turns auto-dismiss off. A value of 30 waits 30,000 ms, then
        // dismisses.
        val autoSeconds = settingsData.snoozeAuto.toInt()
        if (autoSeconds <= 0) {
            return
        }
        // Dismiss after the configured number of seconds.
        delay(autoSeconds * 1000L)
        activity.dismiss()
    }
}
