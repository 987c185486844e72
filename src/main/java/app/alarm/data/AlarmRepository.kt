package app.alarm.data

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import app.alarm2.Alarm
import app.alarm2.AlarmDao
import app.alarm2.AlarmQueryCallable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AlarmRepository(
    val alarmDao: AlarmDao
) {
    /** Flow of the alarm with the given id, re-queried when the alarm table changes. */
    fun observeAlarmById(id: Long): Flow<Alarm?> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM alarm WHERE id = ?", 1)
        query.bindLong(1, id)
        // Only the alarm table is listed, so the flow re-queries on changes to that table alone.
        val tables = arrayOf("alarm")
        val callable = AlarmQueryCallable(alarmDao, query, 1)
        return CoroutinesRoom.createFlow(alarmDao.database, false, tables, callable).map { it as Alarm? }
    }

    /** Flow of every alarm, enabled ones first, re-queried when the alarm table changes. */
    fun observeAlarms(): Flow<List<Alarm>> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM alarm ORDER BY isEnable DESC, ringTime", 0)
        val callable = AlarmQueryCallable(alarmDao, query, 0)
        @Suppress("UNCHECKED_CAST")
        return CoroutinesRoom.createFlow(alarmDao.database, false, arrayOf("alarm"), callable).map { it as List<Alarm> }
    }
}
