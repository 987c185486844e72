package com.dorlavan.alarmclock.ui.ring

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.alarm.ring.AlarmPlayer
import component.AppComponentHolder
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * Written by hand in place of the base that Hilt generates for RingActivity (no Hilt processor runs
 * here): it fills the activity's @Inject fields from the app component before onCreate runs.
 */
abstract class Hilt_RingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        val activity = this as RingActivity
        val component = AppComponentHolder.of(this)
        activity.mediaPlayer = DoubleCheck.lazy(Provider { AlarmPlayer(component.context) })
        activity.widgetUpdater = component.widgetUpdater
        super.onCreate(savedInstanceState)
    }
}
