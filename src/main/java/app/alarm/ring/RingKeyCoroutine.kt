/*
 * Decides what a key press does while the alarm rings, based on the sideButtons setting read from
 * the activity.
 */
package app.alarm.ring

import android.view.KeyEvent
import com.dorlavan.alarmclock.ui.ring.RingActivity
import kotlinx.coroutines.CoroutineScope

internal class RingKeyCoroutine(
    private val activity: RingActivity,
    private val keyCode: Int,
    private val event: KeyEvent?,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val settingsData = activity.collectData()

        // A value of 1 snoozes, 2 dismisses, and any other value passes the key on.
        return when (settingsData.sideButtons.toInt()) {
            1 -> activity.snooze()
            2 -> activity.dismiss()
            else -> activity.dispatchKeyDown(keyCode, event)
        }
    }
}
