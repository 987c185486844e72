package loader

import androidx.datastore.preferences.core.Preferences
import app.alarm.data.AppPreferenceEntity
import app.alarm.data.AppPreferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * The ring settings read from the preferences' keys: one [AppPreferenceEntity] for each value of
 * [source]. Absent values read as on (notification) and "0" (off) for the others.
 */
class AlarmDataLoader(val source: Flow<Preferences>, val preferences: AppPreferences, val mode: Int) :
    Flow<AppPreferenceEntity> {

    override suspend fun collect(collector: FlowCollector<AppPreferenceEntity>) {
        source.collect { prefs ->
            collector.emit(
                AppPreferenceEntity(
                    prefs[preferences.notificationKey] ?: true,
                    prefs[preferences.smoothnessKey] ?: "0",
                    prefs[preferences.sideButtonsKey] ?: "0",
                    prefs[preferences.shakePhoneKey] ?: "0",
                    prefs[preferences.snoozeAutoKey] ?: "0"
                )
            )
        }
    }
}
