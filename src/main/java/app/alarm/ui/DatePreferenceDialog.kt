/*
 * Shows a DatePicker in a preference dialog for a DateDialogPreference. The base fragment calls
 * onCreateDialogView to build the picker before onBindDialogView fills it from the preference's
 * calendar. On a positive close, the chosen date is written back to the preference and the change
 * listener gets the epoch millis.
 */
package app.alarm.ui

import android.content.Context
import android.view.View
import android.widget.DatePicker
import androidx.preference.PreferenceDialogFragmentCompat
import com.dorlavan.alarmclock.ui.edit.DateDialogPreference
import java.util.Calendar

class DatePreferenceDialog : PreferenceDialogFragmentCompat() {

    lateinit var datePicker: DatePicker
    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        // Get current date
        val calendar: Calendar = (preference as DateDialogPreference).calendar
        // Calendar and DatePicker both count months from 0, so the month passes across without
        // conversion.
        datePicker.updateDate(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
    }

    override fun onCreateDialogView(context: Context): View {
        datePicker = DatePicker(context)
        return datePicker
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // when dialog is closed with positive result save and notify the change listener
        if (!positiveResult) return
        val calendar = Calendar.getInstance()
        // Only year, month and day are set, so the millis passed on below keep the time of day at
        // which the dialog was closed.
        calendar[datePicker.year, datePicker.month] = datePicker.dayOfMonth
        (preference as DateDialogPreference).setDate(calendar)
        preference.callChangeListener(calendar.timeInMillis)
    }
}
