/*
 * Keeps app widgets, scheduled alarms and the alarm notification in step with the alarm table.
 * upsertAlarm writes one alarm through the DAO and then calls refreshWidgets, which makes the
 * widgets reload their list, reschedules alarms and cancels the notification. repository must be
 * assigned before upsertAlarm runs.
 */
package app.alarm.data

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import app.alarm2.Alarm
import component.AppComponentHolder
import app.notify.NotificationHelper
import app.alarm.AlarmScheduler
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.widget.WidgetProvider

class AlarmWidgetUpdater(val context: Context) {
    lateinit var repository: AlarmRepository

    suspend fun refreshWidgets() {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        val componentName = ComponentName(context, WidgetProvider::class.java)
        val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
        // Marks the listAlarm collection as stale only on the ids of WidgetProvider; when no
        // widget is placed the id array is empty.
        appWidgetManager.notifyAppWidgetViewDataChanged(
            appWidgetIds,
            R.id.listAlarm
        )
        AlarmScheduler(context).reschedule()
        val notificationHelper = AppComponentHolder.of(context).notificationHelper.get()
        // The alarm notification is cancelled on every refresh.
        notificationHelper.notificationManager.cancel(NotificationHelper.NOTIFICATION_ID)
    }

    suspend fun upsertAlarm(alarm: Alarm) {
        // An id of 0 takes the insert path. Any other id issues an update, so an id with no
        // matching row changes nothing and adds no row.
        if (alarm.id == 0L) {
            repository.alarmDao.insert(alarm)
        } else {
            val dao = repository.alarmDao
            val db = dao.database
            db.assertNotSuspendingTransaction()
            db.beginTransaction()
            try {
                val adapter = dao.updateAdapter
                val statement = adapter.acquire()
                try {
                    adapter.bind(statement, alarm)
                    statement.executeUpdateDelete()
                } finally {
                    adapter.release(statement)
                }
                // Reached only when the update did not throw; otherwise endTransaction rolls it
                // back and refreshWidgets is skipped.
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
        refreshWidgets()
    }
}
