package app.alarm2

import android.database.Cursor
import java.util.ArrayList

class AlarmDao(val database: G0.r) {

    val insertionAdapter: AlarmInsertionAdapter =
        AlarmInsertionAdapter(database, 0)
    /**
     * The same class serves both roles, chosen by the second argument (0 or 1).
     */
    val deletionAdapter: AlarmDataStore =AlarmDataStore(database,0)
    val updateAdapter: AlarmDataStore =AlarmDataStore(database,1)


    fun getUpcomingAlarms(): ArrayList<Alarm> {
        // Enabled alarms (1) sort before disabled ones (0), then by the earliest ringTime, and at
        // most five rows come back.
        val sql = "SELECT * FROM alarm ORDER BY isEnable DESC, ringTime LIMIT 5"
        val statement = G0.u_2.c(0, sql)
        database.b()

        val cursor: Cursor = database.l(statement, null)
        return try {
            val cId: Int = g2.a_2.m(cursor, "id")
            val cName: Int = g2.a_2.m(cursor, "name")
            val cNextTime: Int = g2.a_2.m(cursor, "nextTime")
            val cRingTime: Int = g2.a_2.m(cursor, "ringTime")
            val cRepeatType: Int = g2.a_2.m(cursor, "repeatType")
            val cRepeatInterval: Int = g2.a_2.m(cursor, "repeatInterval")
            val cTonePath: Int = g2.a_2.m(cursor, "tonePath")
            val cSnoozeDuration: Int = g2.a_2.m(cursor, "snoozeDuration")
            val cIsEnable: Int = g2.a_2.m(cursor, "isEnable")
            val cIsVibrate: Int = g2.a_2.m(cursor, "isVibrate")
            val cIsSmoothness: Int = g2.a_2.m(cursor, "isSmoothness")

            // The list is sized to the row count, so it never needs to grow.
            val arrayList = ArrayList<Alarm>(cursor.count)
            while (cursor.moveToNext()) {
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
                arrayList.add(alarm)
            }
            arrayList
        } finally {
            // The cursor is closed and the statement released even when reading fails.
            cursor.close()
            statement.d()
        }
    }

    fun insert(alarm: Alarm?) {
        database.b()
        database.c()

        try {
            val adapter = insertionAdapter
            // database.m() runs only if the insert returns without throwing.
            adapter.p(alarm)
            database.m()
        } finally {
            // This always runs, whether or not the insert succeeded.
            database.j()
        }

    }
}
