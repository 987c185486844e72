package app.di

import app.alarm2.Alarm
import com.dorlavan.alarmclock.db.AppDatabase
import java.util.Calendar

/**
 * Database seeder component that checks whether the alarm database
 * is empty and, if so, inserts sample alarms into it.
 *
 * Launched by [DatabaseFactory] after the database has been built.
 *
 * @param db The [AppDatabase] instance to seed with sample data.
 */
class DatabaseSeeder(private val db: AppDatabase) {

    /**
     * Seeds the database with two sample alarms if it is empty.
     *
     * This is a no-op when the database is non-empty. Otherwise it
     * inserts:
     * - alarm1: an alarm at 12:00.
     * - alarm2: an alarm named "Work" at 8:00 that repeats on the first
     *   five days of the week.
     *
     * @return true when the samples were inserted.
     */
    suspend fun seed(): Boolean {
        // Emptiness is judged by getUpcomingAlarms; seeding happens only when it returns nothing.
        if (db.alarmDao().getUpcomingAlarms().isNotEmpty()) return false
        // Today's date at 12:00:00.
        val time = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        val alarm1 = Alarm(name = "", nextTime = time.timeInMillis, ringTime = time.timeInMillis, repeatInterval = 0, isEnable = false)

        // Same calendar with only the hour changed, so alarm2 is 8:00 on the same day.
        time.set(Calendar.HOUR_OF_DAY, 8)
        val alarm2 = Alarm(name = "Work", nextTime = time.timeInMillis, ringTime = time.timeInMillis, repeatInterval = 10, isEnable = true)
        // 31 is 0b11111, bits 0–4: the first five days counted from the first day of the week.
        alarm2.repeat.update(31, "days_of_week")
        // The enabled sample gets its next ring time, so it is never stored in the past.
        alarm2.calculateNextTime()

        db.alarmDao().insert(alarm1)
        db.alarmDao().insert(alarm2)
        return true
    }
}
