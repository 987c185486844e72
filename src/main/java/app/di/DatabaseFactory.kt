package app.di

import android.content.Context
import androidx.room.Room
import app.alarm.AlarmScheduler
import com.dorlavan.alarmclock.db.AppDatabase
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Factory provider that creates either the Room database instance or the
 * DAO instance depending on the [kind] parameter.
 *
 * When [kind] is 0, it returns the [alarmDao] from an already-created
 * [AppDatabase]. When [kind] is non-zero, it builds the [AppDatabase]
 * via [Room.databaseBuilder], then launches a coroutine on
 * [Dispatchers.IO] to seed the database via [DatabaseSeeder.seed] and, when samples were
 * inserted, reschedule the next alarm.
 *
 * @param module The [DatabaseModule] this factory belongs to.
 * @param contextProvider Provider that supplies the [Context] (when
 *   [kind] is non-zero) or the [AppDatabase] (when [kind] is 0).
 * @param kind Integer flag selecting which object to create:
 *   - `0` -- return `AlarmDao` from the [AppDatabase].
 *   - non-zero -- build and return the [AppDatabase] itself.
 */
class DatabaseFactory(
    val module: DatabaseModule,
    val contextProvider: Provider<Any>,
    val kind: Int
) : Provider<Any> {
    override fun get(): Any {
        return when (kind) {
            0 -> {
                // For kind 0 the provider must supply an AppDatabase; anything else throws
                // ClassCastException.
                val db = contextProvider.get() as AppDatabase
                db.alarmDao()
            }
            else -> {
                val ctx = contextProvider.get() as Context
                // Every call builds a new database instance and starts another seeding coroutine,
                // so the app component keeps this provider scoped: one database per process.
                val db = Room.databaseBuilder(
                        ctx, AppDatabase::class.java, "alarm_clock.db"
                    ).build()
                // Seeding runs in the background, so the database is returned before it finishes
                // and early reads may find it empty; once the samples are in, the alarm is scheduled
                // from them on the main thread, after a reschedule that found the table empty. The
                // scope is not kept, so the job cannot be cancelled here.
                CoroutineScope(Dispatchers.IO).launch {
                    if (DatabaseSeeder(db).seed()) withContext(Dispatchers.Main) { AlarmScheduler(ctx).reschedule() }
                }
                db
            }
        }
    }
}
