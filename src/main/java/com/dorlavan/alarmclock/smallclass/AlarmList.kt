package com.dorlavan.alarmclock.smallclass

import android.content.Context
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The alarms of the older main screen, as records of the program's alarm table.
 */
class AlarmList : ArrayList<AlarmRecord>() {

    /** Replaces the contents with the stored alarms, in the order of the program's home list. */
    fun load(context: Context) {
        val stored = runBlocking(Dispatchers.IO) { AppComponentHolder.of(context).repository.observeAlarms().first() }
        clear()
        stored.mapTo(this) { AlarmRecord(it) }
    }

    fun findById(id: Long): AlarmRecord? = firstOrNull { it.id == id }
}
