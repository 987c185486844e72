/*
 * Preference that holds a date as epoch milliseconds, shows it formatted as its summary and
 * persists it as a long.
 */
package com.dorlavan.alarmclock.ui.edit

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.preference.DialogPreference
import java.util.Calendar
import util.DateFormatter

class DateDialogPreference(context: Context, attrs: AttributeSet?) :
    DialogPreference(context, attrs) {
    var calendar: Calendar = Calendar.getInstance()
        private set

    fun setDate(calendar: Calendar) {
        // The calendar is cloned so later changes to the caller's calendar do not alter the stored
        // date.
        this.calendar = calendar.clone() as Calendar
        summary = DateFormatter.formatDate(context, calendar)
        persistLong(calendar.timeInMillis)
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any {
        // Every lowercase t is removed, and onSetInitialValue then parses the rest with
        // Long.parseLong, so what remains must be a decimal number.
        return a.getString(index)!!.replace("t", "")
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // A non-null default wins over the persisted value; with neither, 0 sets the date to the
        // epoch.
        val value = defaultValue ?: if (shouldPersist()) getPersistedLong(0) else 0
        calendar.timeInMillis = java.lang.Long.parseLong(value.toString())
        setDate(calendar)
    }
}
