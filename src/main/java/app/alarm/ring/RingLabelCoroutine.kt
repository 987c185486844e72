/*
 * Shows the alarm's name in the ring screen's label, or hides the label.
 */
package app.alarm.ring

import android.view.View
import com.dorlavan.alarmclock.ui.ring.RingActivity
import kotlinx.coroutines.CoroutineScope

internal class RingLabelCoroutine(
    private val activity: RingActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val label = activity.alarm.name

        // An empty name hides the view instead of showing blank text.
        if (label.isEmpty()) {
            activity.binding.textLabel.visibility = View.GONE
            return
        }

        activity.binding.textLabel.text = label
    }
}
