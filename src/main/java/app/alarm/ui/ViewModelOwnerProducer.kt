/*
 * Supplies the owner that view models are scoped to: the target fragment for mode 0 and modes
 * above 2, or the back stack entry for destination _5day for modes 1 and 2.
 */
package app.alarm.ui

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dorlavan.alarmclock.R

class ViewModelOwnerProducer(val mode:Int, val target:Fragment):()->Any? {
    override operator fun invoke(): Any? {
        return when(mode) {
            0 -> target
            // getBackStackEntry throws IllegalArgumentException if _5day is not on the back stack.
            1 -> target.findNavController().getBackStackEntry(R.id._5day)
            2 -> target.findNavController().getBackStackEntry(R.id._5day)
            else -> {
                target
            }
        }
    }
}
