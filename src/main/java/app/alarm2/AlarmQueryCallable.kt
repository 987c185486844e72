/*
 * Runs a stored Room query when called and maps the rows into Alarm objects. Mode 0 returns every
 * row as an ArrayList. Any other mode returns the first row as one Alarm, or null when no row
 * matches. The column-to-field mapping is repeated in both branches and in
 * AlarmDao.getUpcomingAlarms, so a column change must be made in each copy. The query is released
 * only in finalize, never after a call.
 */
package app.alarm2

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import java.util.ArrayList
import java.util.concurrent.Callable

class AlarmQueryCallable(
    val dao: AlarmDao,
    val query: RoomSQLiteQuery?,
    val mode: Int
) : Callable<Any> {

    /**
     * The result is typed Any?, so callers must cast it to ArrayList<Alarm> or Alarm? according to
     * mode. query is forced non-null here, so a null query throws NullPointerException when the
     * callable runs.
     */
    override fun call(): Any? {
        when (mode) {

            0 -> {
                // The false argument asks Room not to copy the cursor, so rows are read straight
                // from the live cursor.
                val cursor: Cursor = androidx.room.util.query(dao.database, query!!, false, null)
                var arrayList: ArrayList<Alarm>
                try {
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

                    // If the query matches nothing, the result is an empty list rather than null.
                    arrayList = ArrayList<Alarm>(cursor.getCount())
                    while (cursor.moveToNext()) {
                        val alarm = Alarm()
                        alarm.id = cursor.getLong(cId)
                        alarm.name = cursor.getString(cName)
                        alarm.nextTime = cursor.getLong(cNextTime)
                        alarm.ringTime = cursor.getLong(cRingTime)
                        // As in AlarmDao, repeat is first updated with repeatInterval 0, then
                        // again after the stored interval is read. The second update is the one
                        // that counts.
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
                } finally {
                    // Only the cursor is closed here. The query stays unreleased, so the same
                    // callable can be called again.
                    cursor.close()
                }
                return arrayList
            }

            else -> {
                val cursor: Cursor = androidx.room.util.query(dao.database, query!!, false, null)
                try {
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

                    val result: Alarm?
                    if (cursor.moveToFirst()) {
                        val alarm = Alarm()
                        alarm.id = cursor.getLong(cId)
                        alarm.name = cursor.getString(cName)
                        alarm.nextTime = cursor.getLong(cNextTime)
                        alarm.ringTime = cursor.getLong(cRingTime)
                        alarm.applyRepeatType(cursor.getString(cRepeatType))
                        alarm.repeatInterval = cursor.getInt(cRepeatInterval)
                        alarm.repeat.update(alarm.repeatInterval, alarm.repeatType)
                        alarm.tonePath = cursor.getString(cTonePath)
                        alarm.snoozeDuration = cursor.getInt(cSnoozeDuration)
                        alarm.isEnable = (cursor.getInt(cIsEnable)) != 0
                        alarm.isVibrate = (cursor.getInt(cIsVibrate)) != 0
                        alarm.isSmoothness = (cursor.getInt(cIsSmoothness)) != 0
                        result = alarm
                    } else {
                        result = null
                    }
                    // The return is inside the try block, so the finally block still closes the
                    // cursor before the value leaves.
                    return result
                } finally {
                    cursor.close()
                }
            }
        }

    }

    fun finalize() {
        // Throws NullPointerException if query is null. Otherwise it releases the query back to
        // Room.
        query!!.release()
    }
}
