/*
 * Suspending action chosen by kind: 0 disables a one-off alarm or computes its next time, 1 pushes
 * its ring time back by the snooze length, and others run block; kinds 0 and 1 save the alarm and
 * return it.
 */
package app.alarm.ring

import com.dorlavan.alarmclock.ui.ring.RingActivity
import java.util.Calendar

internal class RingAlarmCoroutine(
    private val activity: RingActivity? = null,
    private val block: (suspend () -> Any?)? = null,
    private val kind: Int,
) : suspend () -> Any? {

    override suspend fun invoke(): Any? = when (kind) {
        0 -> {
            val widgetUpdater = activity!!.widgetUpdater
            val alarm = activity.alarm.apply {
                // Only repeat type "no" turns the alarm off; every other type gets its next ring
                // time.
                when (repeat.type) {
                    "no" -> isEnable = false
                    else -> calculateNextTime()
                }
            }

            widgetUpdater.upsertAlarm(alarm)

            activity.alarm
        }
        1 -> {
            val widgetUpdater = activity!!.widgetUpdater
            val alarm = activity.alarm
            val calendar = Calendar.getInstance().apply {
                // For example, a snoozeDuration of 5 at 07:00 gives a ring time of 07:05.
                add(Calendar.MINUTE, alarm.snoozeDuration)
            }

            alarm.ringTime = calendar.timeInMillis

            widgetUpdater.upsertAlarm(alarm)

            activity.alarm
        }
        else -> {
            block!!()
        }
    }
}
