/*
 * Lifecycle observer that ties callback to the holder's observer list for one fixed target state,
 * RESUMED. On the event mapped from that state it adds callback and runs the holder's runnable. On
 * ON_DESTROY it removes callback through the holder. On the event r.a gives for the state, it
 * removes callback from the list and runs the runnable again.
 */
package R

import androidx.lifecycle.B_2
import androidx.lifecycle.r
import androidx.lifecycle.t_2
import androidx.lifecycle.u_2
import androidx.lifecycle.z_2
import holder.RunnableHolder
import java.util.concurrent.CopyOnWriteArrayList

class OnStateObserver(
    val runnableHolder: RunnableHolder,
    val callback: ObserverCallback,
) : z_2 {
    val state: u_2 = u_2.RESUMED

    override fun d(lifecycleOwner: B_2, event: t_2) {
        val state = this.state
        // Event that brings the lifecycle up to the target state
        val activeState =
            when (state.ordinal) {
                2 -> t_2.ON_CREATE
                3 -> t_2.ON_START
                4 -> t_2.ON_RESUME
                else -> null
            }
        val runnable = runnableHolder.runnable as Runnable
        @Suppress("UNCHECKED_CAST")
        val observers = runnableHolder.observers as CopyOnWriteArrayList<ObserverCallback>
        if (event == activeState) {
            // The callback is added before the runnable runs, so the runnable already sees it in
            // the list.
            observers.add(callback)
            runnable.run()
        } else if (event == t_2.ON_DESTROY) {
            runnableHolder.remove(callback)
        } else if (event == r.a(state)) {
            observers.remove(callback)
            runnable.run()
        }
    }
}
