package com.dorlavan.preference.api

import component.AlarmComponent

/** Implemented by the Application: hands the about screen the one app component. */
interface PreferenceComponentProvider {
    fun alarmComponent(): AlarmComponent
}
