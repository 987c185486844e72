package app.alarm.data

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** Reads the first value of the default sound preference, falling back to [defaultValue]. */
class PreferencesLoadJob(val preferences: AppPreferences, val defaultValue: String) {
    suspend fun load(): String {
        // This key is a fixed literal, unlike the other keys, which are built from string
        // resources.
        val key = preferences.defaultSoundKey
        val data = preferences.dataStore.data
        val flow = data.map { it[key] ?: defaultValue }
        return flow.first()
    }
}
