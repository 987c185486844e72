/*
 * Robolectric checks on how App builds and shares its component and how its preferences persist.
 * The component from AppComponentHolder must be the same object that App hands out as a
 * PreferenceComponentProvider. The database, DAO, repository and preferences must likewise be
 * single instances wherever they are looked up. Values written through AppPreferences must come
 * back through a new instance over the same DataStore, and through AlarmDataLoader.
 * readWhenWritten retries reads because the writes land later.
 */
package core

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.alarm.data.AppPreferenceEntity
import app.alarm.data.AppPreferences
import com.dorlavan.alarmclock.App
import com.dorlavan.preference.api.PreferenceComponentProvider
import component.AppComponentHolder
import injection.ComponentProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import loader.AlarmDataLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreAppStartTest {
    private val app: App = ApplicationProvider.getApplicationContext()

    /** Reads until [done] holds, letting the main looper run the writes (DataStore edits run on the writer's dispatcher). */
    private fun <T> readWhenWritten(read: suspend () -> T, done: (T) -> Boolean): T {
        // Each round idles the main looper so queued writes run, then reads; after 5 s it returns
        // the last value anyway, and the caller's assertEquals then reports the mismatch.
        val deadline = System.currentTimeMillis() + 5_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = runBlocking { read() }
            if (done(value) || System.currentTimeMillis() > deadline) return value
            Thread.sleep(20)
        }
    }

    @Test
    fun appStartsAndHandsOutOneDatabaseRepositoryAndPreferences() {
        val component = AppComponentHolder.of(app)
        assertSame(component, (app as PreferenceComponentProvider).alarmComponent())
        // A lookup through the base context reaches the same database instance.
        assertSame(component.database, AppComponentHolder.of(app.baseContext).database)
        assertSame(component.database.alarmDao(), component.repository.alarmDao)
        assertSame(component.repository, component.widgetUpdater.repository)
        // The provider built with 2 returns the repository itself, and the one built with 4
        // returns the preferences object.
        assertSame(component.repository, ComponentProvider(component, 2).get())
        assertSame(component.preferencesProvider.get(), component.appPreferences.get())
        assertSame(component.preferencesProvider.get(), ComponentProvider(component, 4).get())
    }

    @Test
    fun valueWrittenThroughPreferencesIsReadByANewInstance() {
        val preferences = AppComponentHolder.of(app).preferencesProvider.get()
        val key = app.getString(2131952025)
        preferences.putString(key, "60")

        // A second instance over the same dataStore, so the read goes through the store and not
        // through the writer's own object.
        val again = AppPreferences(app, preferences.dataStore)
        // Yields the default "0" until the write of "60" lands.
        assertEquals("60", readWhenWritten({ again.getString(key, "0") }) { it == "60" })
    }

    @Test
    fun alarmDataLoaderEmitsTheStoredSettings() {
        val preferences = AppComponentHolder.of(app).preferencesProvider.get()
        preferences.putBoolean(app.getString(2131952016), false)
        preferences.putString(app.getString(2131952023), "1")
        preferences.putString(app.getString(2131952029), "300")

        // The stored false, "1" and "300" appear in that order, with "0" in the two fields not
        // written here.
        val expected = AppPreferenceEntity(false, "0", "1", "0", "300")
        // first() takes the flow's current emission; readWhenWritten re-reads until it equals
        // expected.
        val loader = AlarmDataLoader(preferences.dataStore.data, preferences, 1)
        assertEquals(expected, readWhenWritten({ loader.first() }) { it == expected })
    }
}
