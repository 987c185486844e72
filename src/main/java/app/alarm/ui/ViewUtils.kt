package app.alarm.ui

import android.content.Context
import android.text.format.DateUtils
import android.widget.Toast
import app.alarm2.Alarm

object ViewUtils {
    /** Shows when the alarm rings next, as the device writes a date and time. */
    fun showAlarmInfo(context: Context, alarm: Alarm) {
        val text = DateUtils.formatDateTime(
            context, alarm.ringTime, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
        )
        Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    }
}
