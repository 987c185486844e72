/*
 * Bridges the preference screen's synchronous get and put calls to a DataStore: each getter blocks
 * on the current snapshot of the data and falls back to the caller's default, and each putter
 * turns the string key into a typed key and hands the write to the subclass.
 */
package app.compat

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.preference.PreferenceDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * The preference data store base: the settings screen reads its values from [dataStore] and
 * writes them through [savePreference].
 */
abstract class BasePreferenceDataStore : PreferenceDataStore() {
    abstract val dataStore: DataStore<Preferences>

    abstract fun savePreference(key: Preferences.Key<*>, value: Any?)

    /**
     * Blocks the calling thread until DataStore emits its current snapshot; a key absent from it
     * yields null, so the getter returns defValue.
     */
    private fun <T> stored(key: Preferences.Key<T>): T? = runBlocking { dataStore.data.first()[key] }

    override fun putBoolean(key: String, value: Boolean) = savePreference(booleanPreferencesKey(key), value)

    override fun getBoolean(key: String, defValue: Boolean): Boolean = stored(booleanPreferencesKey(key)) ?: defValue

    override fun putString(key: String, value: String?) = savePreference(stringPreferencesKey(key), value)

    /**
     * A null from the store and a missing key both end up as defValue.
     */
    override fun getString(key: String, defValue: String?): String? = stored(stringPreferencesKey(key)) ?: defValue

    override fun putInt(key: String, value: Int) = savePreference(intPreferencesKey(key), value)

    override fun getInt(key: String, defValue: Int): Int = stored(intPreferencesKey(key)) ?: defValue
}
