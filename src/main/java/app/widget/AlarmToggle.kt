/*
 * Flips one alarm's enabled flag, recomputes its next ring time only when switching it on, and
 * saves it; an alarm id with no row throws.
 */
package app.widget

import android.content.Context

import component.AppComponentHolder

import kotlinx.coroutines.flow.first

class AlarmToggle(private val context: Context, private val alarmId: Long) {

    suspend fun toggle() {
        val updater = AppComponentHolder.of(context).widgetUpdater
        updater.repository.observeAlarmById(alarmId).first()!!.also { alarm ->
            alarm.isEnable = !alarm.isEnable
            if (alarm.isEnable) {
                alarm.calculateNextTime()
            }
            updater.upsertAlarm(alarm)
        }
    }
}
