package com.dorlavan.alarmclock

import android.content.Context
import app.alarm2.Alarm
import com.dorlavan.alarmclock.smallclass.AlarmRecord
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * The older screens' alarm storage: the program's Room table "alarm". Each call returns once the
 * row is written and the widgets and the next alarm are refreshed.
 */
object AlarmStorage {

    /** A record never stored (id 0) is added and takes the new row's id; any other is updated. */
    @JvmStatic
    fun save(context: Context, record: AlarmRecord) {
        runBlocking(Dispatchers.IO) {
            val widgetUpdater = AppComponentHolder.of(context).widgetUpdater
            if (record.id == 0L) {
                val dao = widgetUpdater.repository.alarmDao
                record.id = dao.database.runInTransaction<Long> { dao.insertionAdapter.insertAndReturnId(record.toAlarm()) }
                widgetUpdater.refreshWidgets()
            } else {
                widgetUpdater.upsertAlarm(record.toAlarm())
            }
        }
    }

    @JvmStatic
    fun delete(context: Context, id: Long) {
        runBlocking(Dispatchers.IO) {
            val widgetUpdater = AppComponentHolder.of(context).widgetUpdater
            val dao = widgetUpdater.repository.alarmDao
            dao.database.runInTransaction { dao.deletionAdapter.handle(Alarm(id = id)) }
            widgetUpdater.refreshWidgets()
        }
    }
}
