package com.dorlavan.alarmclock

import com.dorlavan.preference.api.PreferenceComponentProvider
import com.dorlavan.shared_lib.old.ApplicationGlobal
import component.AlarmComponent

/** The Application: builds the app component once. */
class App : ApplicationGlobal(), PreferenceComponentProvider {

    val component: AlarmComponent by lazy { AlarmComponent(this) }

    override fun alarmComponent(): AlarmComponent = component

    companion object {
        /** Set by YandexMetricaContentProvider when the process starts. */
        @JvmStatic
        var yandexMetricaIsInitialized = false
    }
}
