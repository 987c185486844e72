/*
 * Closes the ring screen after an alarm result; kind 0 also shows the alarm's info.
 */
package app.alarm.ring

import app.alarm.ui.ViewUtils
import app.alarm.util.Resource
import app.alarm2.Alarm
import com.dorlavan.alarmclock.ui.ring.RingActivity

internal class RingActionHandler(
    private val activity: RingActivity,
    private val kind: Int,
) : (Resource<Alarm>) -> Unit {

    override fun invoke(result: Resource<Alarm>) = when (kind) {
        0 -> {
            activity.finish()
            // Kind 0 needs non-null result data, or the !! throws after finish has already run.
            ViewUtils.showAlarmInfo(activity, result.data!!)
        }
        else -> {
            activity.finish()
        }
    }
}
