package ringing

import android.view.KeyEvent
import app.alarm.ring.AlarmPlayer
import app.alarm.ring.RingActionHandler
import app.alarm.ring.RingAlarmCoroutine
import app.alarm.ring.RingKeyCoroutine
import app.alarm.ring.RingSensorCoroutine
import app.alarm.ring.RingVolumeCoroutine
import app.alarm.util.Resource
import app.alarm2.Alarm
import com.dorlavan.alarmclock.ui.ring.RingActivity
import kotlinx.coroutines.coroutineScope

// The steps of RingActivity, each one of the classes under app/alarm/ring.

/** Reads the shake setting and finds the motion sensor before the activity resumes. */
suspend fun prepareRinging(activity: RingActivity) = coroutineScope { RingSensorCoroutine(activity).invoke(this) }

/** Raises the player's volume over the smoothness seconds. */
suspend fun raiseVolume(player: AlarmPlayer, activity: RingActivity) =
    coroutineScope { RingVolumeCoroutine(player, activity).invoke(this) }

/** A volume key snoozes, dismisses or keeps its default handling, as the side-buttons setting says. */
suspend fun handleVolumeKey(activity: RingActivity, keyCode: Int, event: KeyEvent?) =
    coroutineScope { RingKeyCoroutine(activity, keyCode, event).invoke(this) }

/** Snoozes the ringing alarm and saves it. */
suspend fun swipeUpTask(activity: RingActivity) = RingAlarmCoroutine(activity, kind = 1).invoke()

/** After a snooze: close the screen and show when the alarm rings. */
fun swipeUpDone(activity: RingActivity): (Resource<Alarm>) -> Unit = RingActionHandler(activity, 0)

/** Dismisses the ringing alarm and saves it. */
suspend fun swipeDownTask(activity: RingActivity) = RingAlarmCoroutine(activity, kind = 0).invoke()

/** After a dismiss: close the screen. */
fun swipeDownDone(activity: RingActivity): (Resource<Alarm>) -> Unit = RingActionHandler(activity, 1)
