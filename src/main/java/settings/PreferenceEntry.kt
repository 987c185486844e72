package settings

import androidx.datastore.preferences.core.Preferences

/** A stored flag read by AppPreferences.read: its name, its default, and its key (built from the name when null). */
class PreferenceEntry(val name: String, val defaultValue: Boolean, val key: Preferences.Key<Boolean>?)
