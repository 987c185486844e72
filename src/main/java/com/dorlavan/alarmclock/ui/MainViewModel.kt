package com.dorlavan.alarmclock.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alarm.AlarmScheduler
import app.alarm2.Alarm
import component.AppComponentHolder

/** The alarm list of the home screen, and the start work of the main screen. */
class MainViewModel(application: Application) : AndroidViewModel(application) {

    private val _alarms = MutableLiveData<List<Alarm>>()
    val alarms: LiveData<List<Alarm>> get() = _alarms

    /** Follows the stored alarms; every change of the table posts the list again. */
    suspend fun loadAlarms() {
        AppComponentHolder.of(getApplication()).repository.observeAlarms().collect { _alarms.postValue(it) }
    }

    /** Schedules the next enabled alarm and refreshes the next-alarm notification. */
    suspend fun start() {
        AlarmScheduler(getApplication()).reschedule()
    }
}
