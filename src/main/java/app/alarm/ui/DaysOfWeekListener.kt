/*
 * Keeps a DaysOfWeekPreference's day bitmask in step with a row of toggle buttons, using each
 * button's position in its container as its bit index.
 */
package app.alarm.ui

import android.view.ViewGroup
import android.widget.CompoundButton
import com.dorlavan.alarmclock.ui.edit.DaysOfWeekPreference

class DaysOfWeekListener(
    val preference: DaysOfWeekPreference,
    val container: ViewGroup,
) :
    CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val daysOfWeek = preference.selectedDays
        // The child index is the bit number; for example, the fourth child (index 3) sets or
        // clears the value 8 and leaves the other bits alone.
        val idx = container.indexOfChild(buttonView)
        // set or clear the bit of the toggled day
        daysOfWeek.days = if (isChecked) (1 shl idx) or daysOfWeek.days else (1 shl idx).inv() and daysOfWeek.days

        // The preference is updated before listeners are told, and both get the same new mask.
        preference.updateDays(daysOfWeek.days)

        preference.callChangeListener(daysOfWeek.days)
    }

}
