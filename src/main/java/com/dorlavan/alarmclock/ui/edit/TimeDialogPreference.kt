package com.dorlavan.alarmclock.ui.edit

import android.content.Context
import android.content.res.TypedArray
import android.text.format.DateFormat
import android.util.AttributeSet
import androidx.preference.DialogPreference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TimeDialogPreference(context: Context, attrs: AttributeSet?) : DialogPreference(context, attrs) {

	var hour = 0
		private set
	var minute = 0
		private set

	/**
	 * Stores the time, shows it as the summary and persists it as "hour:minute".
	 *
	 * @param hour   The hour in 24-hour time.
	 * @param minute The minute.
	 */
	fun update(hour: Int, minute: Int) {
		this.hour = hour
		this.minute = minute
		val cal = Calendar.getInstance()
		cal[Calendar.HOUR_OF_DAY] = hour
		cal[Calendar.MINUTE] = minute
		// The summary follows the system 12- or 24-hour setting. For example, 14:05 shows as
		// "14:05" or "2:05 PM".
		val pattern = if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"

		summary = SimpleDateFormat(pattern, Locale.getDefault()).format(cal.time)
		// The parts are stored without zero padding. For example, 8:05 is persisted as "8:5",
		// which onSetInitialValue parses back with toInt.
		persistString(String.format("%s:%s", this.hour, this.minute))
	}

	override fun onGetDefaultValue(array: TypedArray, index: Int): Any {
		return array.getString(index)!!
	}

	/**
	 * Reads "hour:minute" from the given value, or from the persisted value if
	 * none is given. If it can't be parsed, the current time is kept.
	 *
	 * @param value The default value for this Preference.
	 */
	override fun onSetInitialValue(value: Any?) {
		try {
			val time = (value ?: getPersistedString("")).toString().split(":")
			update(time[0].toInt(), time[1].toInt())
		} catch (e: NumberFormatException) {
			// On a parse failure this keeps the stored fields, which are 0:00 if update has never
			// run.
			update(this.hour, this.minute)
		}
	}
}
