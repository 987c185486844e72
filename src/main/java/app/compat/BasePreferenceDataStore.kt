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
abstract class AppComponentHolder : PreferenceDataStore() {
    abstract val dataStore: DataStore<Preferences>

    abstract fun savePreference(key: Preferences.Key<*>, value: Any?)

    private fun <T> stored(key: Preferences.Key<T>): T? = runBlocking { dataStore.data.first()[key] }

    override fun putBoolean(key: String, value: Boolean) = savePreference(booleanKey(key), value)

    override fun getBoolean(key: String, defValue: Boolean): Boolean = stored(booleanKey(key)) ?: defValue

    override fun putString(key: String, value: String?) = savePreference(stringKey(key), value)

    override fun getString(key: String, defValue: String?): String? = stored(stringKey(key)) ?: defValue

    override fun putInt(key: String, value: Int) = savePreference(intPreferencesKey(key), value)

    override fun getInt(key: String, defValue: Int): Int = stored(intPreferencesKey(key)) ?: defValue

    companion object {
        @JvmStatic
        fun booleanKey(name: String): Preferences.Key<Boolean> = booleanPreferencesKey(name)

        @JvmStatic
        fun stringKey(name: String): Preferences.Key<String> = stringPreferencesKey(name)
    }
}
