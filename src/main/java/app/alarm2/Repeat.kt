package app.alarm2

import android.content.Context
import com.dorlavan.alarmclock.R

class Repeat {

    var type:String = "no"
    var interval:Int = 0
    val daysOfWeek= DaysOfWeek()


    val isDaysOfWeek get() = type == "days_of_week"


    fun update(interval: Int, type: String) {
        this.type = type
        this.interval = interval
        // For "days_of_week", interval holds the day bitmask; any other type clears the mask.
        daysOfWeek.days = if (isDaysOfWeek) interval else 0
    }

    /**
     * Generates a human-readable string describing this repeat configuration.
     * @param ctx A context to retrieve localized string resources.
     * @return The quantity string for "every_day", the list of days for
     *   "days_of_week", or an empty string.
     */
    fun describe(ctx: Context): String = when {
        // interval both selects the plural form and fills the number in the text.
        type == "every_day" -> ctx.resources.getQuantityString(
            R.plurals.every_x_days, interval, interval
        )

        isDaysOfWeek -> daysOfWeek.toString()
        else -> ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Repeat) return false

        if (type != other.type) return false
        if (interval != other.interval) return false
        if (daysOfWeek != other.daysOfWeek) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + interval
        // Hashing days matches equals, because DaysOfWeek equality compares only days.
        result = 31 * result + daysOfWeek.days
        return result
    }

    override fun toString(): String {
        return "Repeat(type=$type, interval=$interval, daysOfWeek=$daysOfWeek)"
    }

}
