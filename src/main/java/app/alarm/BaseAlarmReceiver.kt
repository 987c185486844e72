/*
 * Base broadcast receiver that looks up the alarm named by the "extra_alarm" extra and hands it to
 * a subclass's suspend onAlarm on an IO coroutine. onReceive is final, so subclasses supply only
 * onAlarm, and model is set before the coroutine reads it.
 */
package app.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.alarm.data.AlarmWidgetUpdater
import app.alarm2.Alarm
import component.AppComponentHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

abstract class BaseAlarmReceiver : BroadcastReceiver() {

    lateinit var model: AlarmWidgetUpdater

    final override fun onReceive(context: Context, intent: Intent) {
        this.model = AppComponentHolder.of(context).widgetUpdater
        CoroutineScope(Dispatchers.IO).launch {
            // A broadcast without the extra looks up id 0.
            val alarmId = intent.getLongExtra("extra_alarm", 0L)
            val alarm = model.repository.observeAlarmById(alarmId).first()
            onAlarm(alarm)
        }
    }

    abstract suspend fun onAlarm(alarm: Alarm?)
}
