package util

import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar

object DateFormatter {
    /** The date of the calendar in the device's medium date format. */
    fun formatDate(context: Context, calendar: Calendar): String =
        DateFormat.getMediumDateFormat(context).format(calendar.time)
}
