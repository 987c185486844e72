/*
 * Shows a TimePicker for a TimeDialogPreference, in 24-hour mode when the device uses 24-hour
 * format. The picker is created in onCreateDialogView and filled from the preference's hour and
 * minute in onBindDialogView. On a positive close, the values are written back through update and
 * then the change listener is told.
 */
package app.alarm.ui

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.TimePicker
import androidx.preference.PreferenceDialogFragmentCompat
import com.dorlavan.alarmclock.ui.edit.TimeDialogPreference

class TimePreferenceDialog : PreferenceDialogFragmentCompat() {

    lateinit var timePicker: TimePicker

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)
        // Get current time
        timePicker.currentHour = (preference as TimeDialogPreference).hour
        timePicker.currentMinute = (preference as TimeDialogPreference).minute
    }

    override fun onCreateDialogView(context: Context): View {
        timePicker = TimePicker(context)
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context))
        return timePicker
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // when dialog is closed with positive result save and notify the change listener
        if(positiveResult) {
            val timePreference: TimeDialogPreference = preference as TimeDialogPreference
            timePreference.update(timePicker.currentHour, timePicker.currentMinute)
            // Hour and minute are read back from the preference after update and joined with a
            // colon without zero padding, so 7 and 5 give "7:5".
            timePreference.callChangeListener(String.format("%s:%s",timePreference.hour,timePreference.minute))
        }
    }

}
