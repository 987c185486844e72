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
import kotlinx.coroutines.withTimeout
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

    @Test
    fun appStartsAndHandsOutOneDatabaseRepositoryAndPreferences() {
        val component = AppComponentHolder.of(app)
        assertSame(component, (app as PreferenceComponentProvider).alarmComponent())
        assertSame(component.database, AppComponentHolder.of(app.baseContext).database)
        assertSame(component.database.alarmDao(), component.repository.alarmDao)
        assertSame(component.repository, component.widgetUpdater.repository)
        assertSame(component.repository, ComponentProvider(component, 2).get())
        assertSame(component.preferencesProvider.get(), component.appPreferences.get())
        assertSame(component.preferencesProvider.get(), ComponentProvider(component, 4).get())
    }

    @Test
    fun valueWrittenThroughPreferencesIsReadByANewInstance() {
        val preferences = AppComponentHolder.of(app).preferencesProvider.get()
        val key = app.getString(2131952025)
        preferences.putString(key, "60")
        shadowOf(Looper.getMainLooper()).idle()

        val again = AppPreferences(app, preferences.dataStore)
        runBlocking { withTimeout(5_000) { again.dataStore.data.first { it[again.smoothnessKey] == "60" } } }
        assertEquals("60", again.getString(key, "0"))
    }

    @Test
    fun alarmDataLoaderEmitsTheStoredSettings() {
        val preferences = AppComponentHolder.of(app).preferencesProvider.get()
        preferences.putBoolean(app.getString(2131952016), false)
        preferences.putString(app.getString(2131952023), "1")
        preferences.putString(app.getString(2131952029), "300")
        shadowOf(Looper.getMainLooper()).idle()

        val expected = AppPreferenceEntity(false, "0", "1", "0", "300")
        val loader = AlarmDataLoader(preferences.dataStore.data, preferences, 1)
        assertEquals(expected, runBlocking { withTimeout(5_000) { loader.first { it == expected } } })
    }
}
