package app.alarm.data

import g5.M

/** Reads the first value of the default sound preference, falling back to [defaultValue]. */
class PreferencesLoadJob(val preferences: AppPreferences, val defaultValue: String) {
    suspend fun load(): Any {
        // This key is a fixed literal, unlike the other keys, which are built from string
        // resources.
        val key = preferences.defaultSoundKey
        val data = preferences.dataStore.data
        val flow = PreferenceValueFlow(data, key, defaultValue)
        return M.h(flow)
    }
}
