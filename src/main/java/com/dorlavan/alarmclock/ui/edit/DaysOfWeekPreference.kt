/*
 * Preference showing a row of toggle buttons, one per weekday, bound to the bitmask in
 * selectedDays. On the first bind it labels the buttons with short weekday names, starting from
 * the locale's first day of the week. Every bind then sets each button from its bit and reattaches
 * DaysOfWeekListener.
 */
package com.dorlavan.alarmclock.ui.edit

import app.alarm2.DaysOfWeek
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ToggleButton
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.alarm.ui.DaysOfWeekListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DaysOfWeekPreference(context: Context, attrs: AttributeSet?) :
    Preference(context, attrs) {
    val selectedDays = DaysOfWeek()
    private var initialized = false

    /** Stores the selected-days mask and rebinds the buttons to it. */
    fun updateDays(days: Int) {
        selectedDays.days = days
        notifyChanged()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        val container = holder.itemView

        if (!initialized) {
            val cl = Calendar.getInstance()
            // Moves the calendar to the first day of the current week, so child 0 gets that day's
            // name, for example Sun in a US locale.
            cl[Calendar.DAY_OF_WEEK] = cl.firstDayOfWeek
            val df = SimpleDateFormat("EE", Locale.getDefault())
            for (i in 0 until (container as ViewGroup).childCount) {
                val text = df.format(cl.time)
                val dayButton = container.getChildAt(i) as ToggleButton
                dayButton.textOn = text
                dayButton.textOff = text

                // Add one day
                cl.add(Calendar.DAY_OF_WEEK, 1)
            }
            initialized = true
        }

        for (i in 0 until (container as ViewGroup).childCount) {
            val dayButton = container.getChildAt(i) as ToggleButton
            // The listener is detached while isChecked is set, so restoring state from the mask
            // does not fire DaysOfWeekListener.
            dayButton.setOnCheckedChangeListener(null)
            // Child i reads bit i. With days = 5 (binary 101), children 0 and 2 are checked and
            // the rest are cleared.
            dayButton.isChecked = (selectedDays.days and (1 shl i)) > 0
            dayButton.setOnCheckedChangeListener(DaysOfWeekListener(this, container))
        }
    }
}
