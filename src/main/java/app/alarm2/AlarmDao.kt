/*
 * Reads and writes alarm rows in a Room database by hand. getUpcomingAlarms runs a raw query and
 * maps each cursor row into an Alarm. insert wraps the insertion adapter in a transaction. The
 * three adapters are built once per DAO and share its database. The deletion and update adapters
 * are the same class and differ only in the number passed as their second argument.
 */
package app.alarm2

import android.database.Cursor
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import java.util.ArrayList

class AlarmDao(val database: RoomDatabase) {

    val insertionAdapter: AlarmInsertionAdapter =
        AlarmInsertionAdapter(database)
    val deletionAdapter: AlarmDeletionOrUpdateAdapter = AlarmDeletionOrUpdateAdapter(database, 0)
    val updateAdapter: AlarmDeletionOrUpdateAdapter = AlarmDeletionOrUpdateAdapter(database, 1)


    fun getUpcomingAlarms(): ArrayList<Alarm> {
        // isEnable is sorted descending, so enabled alarms (stored as nonzero) come first, each
        // group ordered by earliest ringTime. At most five rows come back.
        val sql = "SELECT * FROM alarm ORDER BY isEnable DESC, ringTime LIMIT 5"
        val statement = RoomSQLiteQuery.acquire(sql, 0)
        // Fails at once if called inside a suspending transaction, because this query blocks the
        // calling thread.
        database.assertNotSuspendingTransaction()

        val cursor: Cursor = database.query(statement, null)
        return try {
            val cId: Int = getColumnIndexOrThrow(cursor, "id")
            val cName: Int = getColumnIndexOrThrow(cursor, "name")
            val cNextTime: Int = getColumnIndexOrThrow(cursor, "nextTime")
            val cRingTime: Int = getColumnIndexOrThrow(cursor, "ringTime")
            val cRepeatType: Int = getColumnIndexOrThrow(cursor, "repeatType")
            val cRepeatInterval: Int = getColumnIndexOrThrow(cursor, "repeatInterval")
            val cTonePath: Int = getColumnIndexOrThrow(cursor, "tonePath")
            val cSnoozeDuration: Int = getColumnIndexOrThrow(cursor, "snoozeDuration")
            val cIsEnable: Int = getColumnIndexOrThrow(cursor, "isEnable")
            val cIsVibrate: Int = getColumnIndexOrThrow(cursor, "isVibrate")
            val cIsSmoothness: Int = getColumnIndexOrThrow(cursor, "isSmoothness")

            // The count only presizes the list. Rows are still added one by one as the cursor
            // advances.
            val arrayList = ArrayList<Alarm>(cursor.count)
            while (cursor.moveToNext()) {
                val alarm = Alarm()
                alarm.id = cursor.getLong(cId)
                alarm.name = cursor.getString(cName)
                alarm.nextTime = cursor.getLong(cNextTime)
                alarm.ringTime = cursor.getLong(cRingTime)
                // applyRepeatType updates repeat with the current repeatInterval, which is still 0
                // on a fresh Alarm. For that reason repeat is updated a second time once the
                // stored interval is set.
                alarm.applyRepeatType(cursor.getString(cRepeatType))
                alarm.repeatInterval = cursor.getInt(cRepeatInterval)
                alarm.repeat.update(alarm.repeatInterval, alarm.repeatType)
                alarm.tonePath = cursor.getString(cTonePath)
                alarm.snoozeDuration = cursor.getInt(cSnoozeDuration)
                alarm.isEnable = (cursor.getInt(cIsEnable)) != 0
                alarm.isVibrate = (cursor.getInt(cIsVibrate)) != 0
                alarm.isSmoothness = (cursor.getInt(cIsSmoothness)) != 0
                arrayList.add(alarm)
            }
            arrayList
        } finally {
            // Runs even when a column is missing. It closes the cursor and releases the statement
            // back to Room.
            cursor.close()
            statement.release()
        }
    }

    fun insert(alarm: Alarm) {
        database.assertNotSuspendingTransaction()
        // endTransaction in the finally block rolls the insert back unless
        // setTransactionSuccessful was reached.
        database.beginTransaction()

        try {
            // setTransactionSuccessful runs only if the insert returns without throwing.
            insertionAdapter.insert(alarm)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }

    }
}
