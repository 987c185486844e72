/*
 * Stores a weekly repeat as a seven-bit mask in days, where bit 0 is the calendar's first day of
 * the week. It counts the days until the next set day and lists the set days as localized names,
 * and equality and hashing use only the mask.
 */
package app.alarm2

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DaysOfWeek {
    var days = 0

    fun daysUntilNext(calendar: Calendar): Int {
        // An empty mask gives -1.
        if (days == 0) return -1

        // Index of today counted from the first day of the week, which is bit 0 of days. With
        // Monday first (2) and Wednesday (4), this gives (7 - 2 + 4) % 7 = 2.
        val daysUntil0 = (7 - calendar.firstDayOfWeek + calendar.get(Calendar.DAY_OF_WEEK)) % 7
        var i = 0
        while (i < 7) {
            // Bits are checked from today's onward, wrapping past 6; with today at index 2 and
            // only bit 3 set, this returns 1.
            if (days and (1 shl (daysUntil0 + i) % 7) > 0) return i
            i++
        }
        return i
    }

    override fun equals(other: Any?) = this === other || other is DaysOfWeek && days == other.days

    override fun hashCode() = days

    override fun toString(): String {
        // An empty mask or all seven days set prints as a number: "0" or "127".
        if (days == 0 || days == 0x7F) return days.toString()

        var count = 0
        var n = days
        while (n > 0) {
            if (n and 1 == 1) count++
            n = n shr 1
        }

        val c = Calendar.getInstance()
        c.set(Calendar.DAY_OF_WEEK, c.firstDayOfWeek)
        // Several days use short names joined by ", ", while a single day uses its full name.
        val fmt: DateFormat = SimpleDateFormat(if (count > 1) "EE" else "EEEE", Locale.getDefault())

        val sb = StringBuilder()
        var d = 0
        while (d < 7) {
            if (days and (1 shl d) != 0) {
                // This steps c to day d, and the step back below keeps c on the first day for the
                // next bit.
                c.add(Calendar.DAY_OF_WEEK, d)
                sb.append(fmt.format(c.time))
                count--
                if (count > 0) sb.append(", ")
                c.add(Calendar.DAY_OF_WEEK, -d)
            }
            d++
        }
        return sb.toString()
    }
}
