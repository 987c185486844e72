package com.dorlavan.alarmclock.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.alarm2.AlarmDao

/** The Room database of the alarm table; Room builds AppDatabase_Impl from it. */
abstract class AppDatabase : RoomDatabase() {
    abstract fun getAlarmDao(): AlarmDao

    fun alarmDao(): AlarmDao = getAlarmDao()

    /** What the open-helper delegate does on open: keeps the database and starts table tracking. */
    fun onOpened(db: SupportSQLiteDatabase) {
        mDatabase = db
        internalInitInvalidationTracker(db)
    }
}
