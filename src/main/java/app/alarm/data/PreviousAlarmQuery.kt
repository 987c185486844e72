package app.alarm.data

import G0.u_2
import android.database.Cursor
import app.alarm2.Alarm
import g2.a_2

/** Loads the earliest enabled alarm whose ring time has already passed. */
class PreviousAlarmQuery(val repository: AlarmRepository) {
    /**
     * Returns null when no enabled alarm rang strictly before now. Because rows are in ascending
     * order, this is the oldest past alarm, not the most recent one.
     */
    fun query(): Alarm? {
        val dao = repository.alarmDao
        val currentTimeMillis = System.currentTimeMillis()
        val statement = u_2.c(1, "SELECT * FROM alarm WHERE isEnable = 1 and ringTime < ? ORDER BY ringTime LIMIT 1")
        statement.q(1, currentTimeMillis)
        val db = dao.db
        db.b()
        val cursor: Cursor = db.l(statement, null)
        val alarm: Alarm? = try {
            // Columns are looked up by name, so a change in column order does not shift the reads
            // below.
            val idIndex = a_2.m(cursor, "id")
            val nameIndex = a_2.m(cursor, "name")
            val nextTimeIndex = a_2.m(cursor, "nextTime")
            val ringTimeIndex = a_2.m(cursor, "ringTime")
            val repeatTypeIndex = a_2.m(cursor, "repeatType")
            val repeatIntervalIndex = a_2.m(cursor, "repeatInterval")
            val tonePathIndex = a_2.m(cursor, "tonePath")
            val snoozeDurationIndex = a_2.m(cursor, "snoozeDuration")
            val isEnableIndex = a_2.m(cursor, "isEnable")
            val isVibrateIndex = a_2.m(cursor, "isVibrate")
            val isSmoothnessIndex = a_2.m(cursor, "isSmoothness")
            if (cursor.moveToFirst()) {
                val entity = Alarm()
                entity.id = cursor.getLong(idIndex)
                // A null name in the row throws at the next line. The finally block still closes
                // the cursor.
                val name: String? = if (cursor.isNull(nameIndex)) null else cursor.getString(nameIndex)
                entity.name = name!!
                entity.nextTime = cursor.getLong(nextTimeIndex)
                entity.ringTime = cursor.getLong(ringTimeIndex)
                entity.repeatType = if (cursor.isNull(repeatTypeIndex)) null else cursor.getString(repeatTypeIndex)
                val repeatInterval = cursor.getInt(repeatIntervalIndex)
                entity.repeatInterval = repeatInterval
                // Runs after repeatInterval is assigned, so the schedule sees the value just read
                // from the row.
                entity.repeatSchedule.update(repeatInterval, entity.repeatMode)
                entity.tonePath = if (cursor.isNull(tonePathIndex)) null else cursor.getString(tonePathIndex)
                entity.snoozeDuration = cursor.getInt(snoozeDurationIndex)
                entity.isEnable = cursor.getInt(isEnableIndex) != 0
                entity.isVibrate = cursor.getInt(isVibrateIndex) != 0
                entity.isSmoothness = cursor.getInt(isSmoothnessIndex) != 0
                entity
            } else {
                null
            }
        } finally {
            // Runs on both success and exception, so the cursor and statement are released even
            // when mapping fails.
            cursor.close()
            statement.d()
        }
        return alarm
    }
}
