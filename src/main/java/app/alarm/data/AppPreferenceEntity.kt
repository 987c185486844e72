/*
 * Immutable holder of one notification flag and four string settings.
 */
package app.alarm.data

data class AppPreferenceEntity(val useNotification: Boolean, val smoothnessSec: String, val sideButtons: String, val shakePhone: String, val snoozeAuto: String)
