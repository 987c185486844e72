package tasks

import app.alarm.ring.RingAlarmCoroutine
import app.alarm.util.Resource
import app.alarm2.Alarm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs task, then hands its alarm to the handler that done gives, on the main thread. */
suspend fun runThen(task: suspend () -> Any?, done: () -> (Resource<Alarm>) -> Unit) {
    val result = RingAlarmCoroutine(block = task, kind = 2).invoke() as Alarm?
    withContext(Dispatchers.Main) { done()(Resource(result)) }
}
