/*
 * Holds one alarm's settings and advances nextTime past the present moment using the rule in
 * repeat. calculateNextTime writes the result into both nextTime and ringTime. applyRepeatType
 * keeps repeatType and repeat in step.
 */
package app.alarm2

import java.util.Calendar

data class Alarm(
    var id: Long = 0L,
    var name: String = "",
    var nextTime: Long = 0L,
    var ringTime: Long = 0L,
    var repeatType: String = "no",
    var repeatInterval: Int = 0,
    var repeat: Repeat = Repeat(),
    var tonePath: String = "",
    var snoozeDuration: Int = 5,
    var isEnable: Boolean = false,
    var isVibrate: Boolean = true,
    var isSmoothness: Boolean = false
) {

    fun calculateNextTime() {
        val now = Calendar.getInstance()
        val next = Calendar.getInstance().apply { timeInMillis = nextTime }

        while (next < now) {
            val current = next.clone() as Calendar
            var addDays = repeat.interval

            if (repeat.isDaysOfWeek) {
                next.add(Calendar.DAY_OF_YEAR, 1)
                addDays = repeat.daysOfWeek.daysUntilNext(next) // Next active Day
            }

            next.add(Calendar.DAY_OF_YEAR, addDays)
            // If a pass added no days (for example an interval of 0), this stops the loop so it
            // cannot spin forever. The following loop then adds one day at a time until the time
            // is no longer in the past.
            if (current == next) break
        }

        while (next < now) next.add(Calendar.DAY_OF_YEAR, 1)

        nextTime = next.timeInMillis
        ringTime = nextTime
    }

    fun applyRepeatType(repeatType: String) {
        this.repeatType = repeatType
        repeat.update(repeatInterval, repeatType)
    }

}
