package app.alarm.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.alarm.data.AlarmRepository
import app.alarm.data.AlarmWidgetUpdater
import app.alarm2.Alarm

/** The alarm the edit screen shows, and its save through the widget updater. */
class EditViewModel(
    val repository: AlarmRepository,
    val widgetUpdater: AlarmWidgetUpdater,
) : ViewModel() {

    private val _alarm = MutableLiveData<Alarm>()
    val alarm: LiveData<Alarm> get() = _alarm

    /** Follows the stored alarm with this id; every change of the row is posted again. */
    suspend fun loadAlarm(id: Long) {
        repository.observeAlarmById(id).collect { loaded ->
            if (loaded != null) _alarm.postValue(loaded)
        }
    }

    /** Inserts or updates the alarm, then refreshes widgets and the schedule. */
    suspend fun save(alarm: Alarm) {
        widgetUpdater.upsertAlarm(alarm)
    }
}
