/*
 * Runs a blocking Room query for the enabled alarm with the smallest ringTime strictly after now,
 * and maps its row into a new Alarm. The statement is taken from Room's pool, bound and run on the
 * DAO's database. A finally block releases it together with the cursor. PreviousAlarmQuery follows
 * the same steps with the opposite comparison.
 */
package app.alarm.data

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.alarm2.Alarm

/** Loads the earliest enabled alarm that rings after the current time. */
class NextAlarmQuery(val repository: AlarmRepository) {
    fun query(): Alarm? {
        val dao = repository.alarmDao
        val currentTimeMillis = System.currentTimeMillis()
        // With now = 1000 and enabled ringTimes 900, 1000 and 1100, this returns the 1100 alarm.
        // The strict comparison excludes 1000.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM alarm WHERE isEnable = 1 and ringTime > ? ORDER BY ringTime LIMIT 1", 1)
        statement.bindLong(1, currentTimeMillis)
        val db = dao.database
        db.assertNotSuspendingTransaction()
        val cursor: Cursor = db.query(statement, null)
        val alarm: Alarm? = try {
            // Indices are resolved before moveToFirst, so a missing column throws even when no row
            // matches.
            val idIndex = getColumnIndexOrThrow(cursor, "id")
            val nameIndex = getColumnIndexOrThrow(cursor, "name")
            val nextTimeIndex = getColumnIndexOrThrow(cursor, "nextTime")
            val ringTimeIndex = getColumnIndexOrThrow(cursor, "ringTime")
            val repeatTypeIndex = getColumnIndexOrThrow(cursor, "repeatType")
            val repeatIntervalIndex = getColumnIndexOrThrow(cursor, "repeatInterval")
            val tonePathIndex = getColumnIndexOrThrow(cursor, "tonePath")
            val snoozeDurationIndex = getColumnIndexOrThrow(cursor, "snoozeDuration")
            val isEnableIndex = getColumnIndexOrThrow(cursor, "isEnable")
            val isVibrateIndex = getColumnIndexOrThrow(cursor, "isVibrate")
            val isSmoothnessIndex = getColumnIndexOrThrow(cursor, "isSmoothness")
            if (cursor.moveToFirst()) {
                val entity = Alarm()
                entity.id = cursor.getLong(idIndex)
                // A NULL name, repeatType or tonePath makes the !! throw NullPointerException; the
                // finally block still closes the cursor.
                val name: String? = if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex)
                entity.name = name!!
                entity.nextTime = cursor.getLong(nextTimeIndex)
                entity.ringTime = cursor.getLong(ringTimeIndex)
                entity.repeatType = (if (cursor.isNull(repeatTypeIndex)) null else cursor.getString(repeatTypeIndex))!!
                val repeatInterval = cursor.getInt(repeatIntervalIndex)
                entity.repeatInterval = repeatInterval
                // Called after repeatInterval and repeatType are assigned, since it takes both
                // values.
                entity.repeat.update(repeatInterval, entity.repeatType)
                entity.tonePath = (if (cursor.isNull(tonePathIndex)) null else cursor.getString(tonePathIndex))!!
                entity.snoozeDuration = cursor.getInt(snoozeDurationIndex)
                // Flags are stored as integers; any non-zero value maps to true.
                entity.isEnable = cursor.getInt(isEnableIndex) != 0
                entity.isVibrate = cursor.getInt(isVibrateIndex) != 0
                entity.isSmoothness = cursor.getInt(isSmoothnessIndex) != 0
                entity
            } else {
                null
            }
        } finally {
            cursor.close()
            statement.release()
        }
        return alarm
    }
}
