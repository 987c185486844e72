package com.dorlavan.alarmclock

import com.dorlavan.preference.api.PreferenceComponentProvider
import com.dorlavan.shared_lib.old.ApplicationGlobal
import component.AlarmComponent
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig

/** The Application: builds the app component once and activates the analytics. */
class App : ApplicationGlobal(), PreferenceComponentProvider {

    val component: AlarmComponent by lazy { AlarmComponent(this) }

    override fun alarmComponent(): AlarmComponent = component

    override fun onCreate() {
        super.onCreate()
        // Every settings change, feedback answer, share and widget click is reported from here on.
        AppMetrica.activate(this, AppMetricaConfig.newConfigBuilder(getString(R.string.appmetrica_api_key)).build())
    }

    companion object {
        /** Set by YandexMetricaContentProvider when the process starts. */
        @JvmStatic
        var yandexMetricaIsInitialized = false
    }
}
