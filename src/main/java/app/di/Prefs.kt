package app.di

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Holds the [DataStore] of preferences kept in the "preference" file.
 */
class Prefs {
    /**
     * DataStore allows one active instance per file, so all access to "preference" should go
     * through one delegate.
     */
    val Context.preferences: DataStore<Preferences> by preferencesDataStore("preference")
}
