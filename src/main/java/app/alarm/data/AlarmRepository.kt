package app.alarm.data

import G0.d_2
import G0.u_2
import app.alarm2.AlarmDao
import app.alarm2.AlarmQueryCallable
import g5.g_2

class AlarmRepository(
    val alarmDao: AlarmDao
) {
    /** Flow of the alarm with the given id, re-queried when the alarm table changes. */
    fun observeAlarmById(id: Long): g_2 {
        val dao = alarmDao
        val query = u_2.c(1, "SELECT * FROM alarm WHERE id = ?")
        query.q(1, id)
        // Only the alarm table is listed, so the flow re-queries on changes to that table alone.
        val tables = arrayOf("alarm")
        val callable = AlarmQueryCallable(dao, query, 1)
        val flowBlock = d_2(dao.db, tables, callable, null)
        return g_2(flowBlock)
    }
}
