package app.alarm.data

import android.content.Context
import app.compat.BasePreferenceDataStore
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import settings.PreferenceEntry

class AppPreferences(val context: Context, override val dataStore: DataStore<Preferences>) : BasePreferenceDataStore() {
    /**
     * Key names come from string resources, so changing a resource string changes which stored
     * entry is read. Only this key is boolean.
     */
    val notificationKey: Preferences.Key<Boolean> = booleanPreferencesKey(context.getString(2131952016))
    val smoothnessKey: Preferences.Key<String> = stringPreferencesKey(context.getString(2131952025))
    val sideButtonsKey: Preferences.Key<String> = stringPreferencesKey(context.getString(2131952023))
    val shakePhoneKey: Preferences.Key<String> = stringPreferencesKey(context.getString(2131952020))
    val snoozeAutoKey: Preferences.Key<String> = stringPreferencesKey(context.getString(2131952029))
    val defaultSoundKey: Preferences.Key<String> = stringPreferencesKey("default_sound")

    /** Writes the value in a new coroutine on the main dispatcher. */
    override fun savePreference(key: Preferences.Key<*>, value: Any?) {
        @Suppress("UNCHECKED_CAST")
        CoroutineScope(Job() + Dispatchers.Main).launch { dataStore.edit { it[key as Preferences.Key<Any?>] = value } }
    }

    /** Writes the value, as [savePreference] does. */
    fun save(key: Preferences.Key<*>, value: Any?) = savePreference(key, value)

    /** The stored flag of the entry, or its default when none is stored. */
    suspend fun read(entry: PreferenceEntry): Boolean =
        dataStore.data.first()[entry.key ?: booleanPreferencesKey(entry.name)] ?: entry.defaultValue

    /** The stored default sound, or [defaultValue] when none is stored. */
    suspend fun getDefaultTone(defaultValue: String): String =
        PreferencesLoadJob(this, defaultValue).load()
}
