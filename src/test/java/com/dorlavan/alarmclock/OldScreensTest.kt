/*
 * Drives the older screens under Robolectric, starting each activity directly and checking the
 * database rows, shared preferences, dialogs and started intents that result. The helpers read the
 * stored alarms from the repository's flow on the IO dispatcher and idle the main looper between
 * steps, so work posted by clicks has run before each assertion. Tests on the older main list wait
 * until the fresh database holds the two sample alarms.
 */
package com.dorlavan.alarmclock

import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.preference.SwitchPreference
import androidx.test.core.app.ApplicationProvider
import app.alarm2.Alarm
import com.dorlavan.alarmclock.smallclass.AlarmRecord
import com.dorlavan.alarmclock.ui.edit.EditActivity
import com.dorlavan.alarmclock.ui.preference.PreferenceFragment
import com.dorlavan.shared_lib.old.ThemeDialog
import com.dorlavan.shared_lib.preference.SeekBarPreference
import com.dorlavan.shared_lib.old.NotWorkAlarmActivityOld
import com.dorlavan.shared_lib.smallclass.ThemeButton
import com.dorlavan.shared_lib.sync.SyncDescrActivity
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog

/** The older screens, each started by explicit intent. */
@RunWith(RobolectricTestRunner::class)
class OldScreensTest {
    /**
     * The test application, from which the component, the system services and the default
     * preferences are all reached.
     */
    private val app = ApplicationProvider.getApplicationContext<App>()

    /**
     * Blocks on the first emission of the repository's flow, so each call reads the table as it is
     * at that moment.
     */
    private fun stored(): List<Alarm> =
        runBlocking(Dispatchers.IO) { AppComponentHolder.of(app).repository.observeAlarms().first() }

    /** Waits for the two sample alarms of a fresh database, then starts the old main screen. */
    private fun startMain(): Pair<MainActivity, ListView> {
        // The list would be empty or short if it were built before the sample alarms had been
        // written.
        waitFor { stored().size >= 2 }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to activity.findViewById<ListView>(R.id.listView)!!
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds, for at most ten seconds. */
    private fun waitFor(done: () -> Boolean) {
        // Unlike RingTest's version, this one returns quietly when the ten seconds run out, and
        // the caller's next assertion is what fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(20)
        }
    }

    /**
     * getChildAt counts the rows on screen, so i matches the adapter position only while the list
     * is scrolled to its top.
     */
    private fun row(list: ListView, i: Int): View = list.getChildAt(i)

    /**
     * Each row keeps its AlarmRecord in the tag of its time text, and the tests read it from
     * there.
     */
    private fun record(list: ListView, i: Int) = row(list, i).findViewById<TextView>(R.id.timeText)!!.tag as AlarmRecord

    @Test
    fun mainListsStoredAlarmsAndOpensEditAndSettings() {
        val (activity, list) = startMain()
        // The rows must appear in the same order, and with the same ids, as the repository returns
        // the alarms.
        assertEquals(stored().map { it.id }, (0 until list.count).map { record(list, it).id })

        list.performItemClick(row(list, 1), 1, 0)
        val edit = shadowOf(activity).nextStartedActivity
        assertEquals(EditActivity::class.java.name, edit.component!!.className)
        // The edit screen gets the clicked alarm's id under "extra_alarm". The default of 0 makes
        // a missing extra fail the comparison.
        assertEquals(stored()[1].id, edit.getLongExtra("extra_alarm", 0))

        // The menu item is passed straight to the handler, so no menu has to be inflated.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_settings))
        assertEquals(PreferencesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun mainCopiesAlarmFromContextMenuAsDisabledRightAfterIt() {
        val (_, list) = startMain()
        val original = record(list, 0)
        // The context menu opens as a dialog whose first item copies the alarm.
        list.showContextMenuForChild(row(list, 0))
        idle()
        val menu = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // If the dialog's list has not laid out a child yet, the click goes to the list view
        // itself.
        menu.listView.performItemClick(menu.listView.getChildAt(0) ?: menu.listView, 0, 0)
        idle()

        // Two sample alarms plus the copy make three rows, and the copy sits at position 1, right
        // after the original at 0.
        assertEquals(3, list.count)
        val copy = record(list, 1)
        assertEquals(original.name, copy.name)
        assertFalse(copy.enabled)
        val row = stored().single { it.id == copy.id }
        // The copy is stored disabled as well as shown disabled.
        assertFalse(row.isEnable)
        assertEquals(3, stored().size)
    }

    @Test
    fun mainDeletesAfterConfirmingAndToggles() {
        val (_, list) = startMain()
        val toggled = record(list, 1)
        val wasEnabled = toggled.enabled
        // Tapping the alarm icon flips the row's enabled state in the database at once.
        row(list, 1).findViewById<View>(R.id.iconAlarm)!!.performClick()
        assertEquals(!wasEnabled, stored().single { it.id == toggled.id }.isEnable)

        val doomed = record(list, 0)
        row(list, 0).findViewById<View>(R.id.btnDelTitle)!!.performClick()
        idle()
        // Both alarms are still stored here: the delete button only opens the confirmation dialog.
        assertEquals(2, stored().size)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(Dialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(stored().none { it.id == doomed.id })
        // The list drops the row too, going from two rows to one.
        assertEquals(1, list.count)
    }

    private fun startSettings(): PreferencesActivity = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()

    /** Clicks the preference's row on the older settings screen, as a touch does. */
    @Suppress("DEPRECATION")
    private fun click(settings: PreferencesActivity, key: String) {
        // The older settings screen is a preference activity, so the row is found by searching its
        // root adapter for the item whose key matches.
        val adapter = settings.preferenceScreen.rootAdapter
        val position = (0 until adapter.count).first { (adapter.getItem(it) as? android.preference.Preference)?.key == key }
        // Clicking through the list view's item click is how a touch on the row reaches the
        // preference.
        settings.listView.performItemClick(settings.listView, position, 0)
        // Idling lets the dialog or side effect of the click happen before the caller looks for
        // it.
        idle()
    }

    private fun pick(list: ListView, position: Int) {
        list.performItemClick(list, position, 0)
        idle()
    }

    /**
     * The older screens keep their settings in the default shared preferences, so the assertions
     * read them there.
     */
    private val preferences get() = android.preference.PreferenceManager.getDefaultSharedPreferences(app)

    @Test
    fun settingsShowListLabelsAndApplyBrightness() {
        val activity = startSettings()
        @Suppress("DEPRECATION")
        val smooth = activity.findPreference("pref_time_of_smoothness") as android.preference.ListPreference
        // The smoothness list offers six choices, and with nothing stored its summary shows the 60
        // second entry.
        assertEquals(listOf("30 sec", "45 sec", "60 sec", "90 sec", "2 min", "5 min"), smooth.entries.map { it.toString() })
        assertEquals("60 sec", smooth.summary.toString())
        @Suppress("DEPRECATION")
        val snooze = activity.findPreference("pref_snooze_auto") as android.preference.ListPreference
        // The first auto-snooze entry means none, and entry 9 is 60 minutes.
        assertEquals("Not selected", snooze.entries[0].toString())
        assertEquals("60 min", snooze.entries[9].toString())

        @Suppress("DEPRECATION")
        val brightness = activity.findPreference("pref_brightness") as SeekBarPreference
        brightness.setValue(51)
        // 0.2 is 51/255, so the test expects the seek value to be scaled against 255 for the
        // window's brightness.
        assertEquals(0.2f, activity.window.attributes.screenBrightness, 0.001f)
        brightness.setValue(0)
        // A value of 0 gives back -1, which the window reads as no override of the system
        // brightness.
        assertEquals(-1f, activity.window.attributes.screenBrightness, 0.001f)
    }

    @Test
    fun untickingOldNotificationBoxCancelsNextAlarmNotificationAndSetsProgramSetting() {
        // Robolectric's alarm manager is told that exact alarms are allowed, so scheduling goes
        // ahead.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The fresh database's seeder announces its Work alarm first, so its reschedule cannot post after the click.
        waitFor { stored().size >= 2 && notifications.getNotification(2) != null }
        // One hour ahead, so this enabled alarm is the next to ring and notification 2 announces
        // it.
        val soon = System.currentTimeMillis() + 3_600_000
        runBlocking(Dispatchers.IO) {
            AppComponentHolder.of(app).widgetUpdater.upsertAlarm(Alarm(name = "Soon", ringTime = soon, nextTime = soon, isEnable = true))
        }
        assertNotNull(notifications.getNotification(2))
        val settings = startSettings()
        @Suppress("DEPRECATION")
        assertTrue((settings.findPreference("pref_use_notification") as android.preference.CheckBoxPreference).isChecked)
        // The box starts ticked, so this click unticks it.
        click(settings, "pref_use_notification")
        // Unticking cancels the posted next-alarm notification straight away.
        assertNull(notifications.getNotification(2))

        // This is the newer home screen, a different class from the older MainActivity used above.
        val home = Robolectric.buildActivity(com.dorlavan.alarmclock.ui.MainActivity::class.java).setup().get()
        shadowOf(home).clickMenuItem(R.id.settings)
        idle()
        val screen = home.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as PreferenceFragment
        // The newer settings screen shows the same setting switched off after it was changed on
        // the older screen.
        assertFalse(screen.findPreference<SwitchPreference>(screen.getString(R.string.key_notification_next_alarm))!!.isChecked)
    }

    @Test
    fun pickingLanguageStoresItAndRestartsOldMain() {
        val (main, _) = startMain()
        click(startSettings(), "pref_language")
        // Choosing list position 2 in the language dialog is expected to store "ru".
        pick((ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView, 2)
        assertEquals("ru", preferences.getString("pref_language", null))
        // A language change finishes the running older main screen and starts it again.
        assertTrue(main.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun pickedThemeIsStoredAndTakenByOldScreens() {
        click(startSettings(), "pref_theme_name")
        val dialog = ShadowDialog.getLatestDialog() as ThemeDialog
        // The theme dialog's list is the first child of its content view, and position 1 is
        // expected to store "ThemeOldGreen".
        pick(dialog.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView, 1)
        assertEquals("ThemeOldGreen", preferences.getString("pref_theme_name", null))
        // A freshly started older screen must pick up the stored theme, which this checks through
        // the theme's actBarColor attribute.
        val help = Robolectric.buildActivity(NotWorkAlarmActivityOld::class.java).setup().get()
        val color = TypedValue().also { help.theme.resolveAttribute(R.attr.actBarColor, it, true) }
        assertEquals(0xFF2E7D32.toInt(), color.data)
    }

    @Test
    fun helpShowsTextButtonAndEmailMenu() {
        // The extra gives the text the help screen uses as its title.
        val intent = Intent(app, NotWorkAlarmActivityOld::class.java).putExtra(NotWorkAlarmActivityOld.beforeTextExtra, "Help")
        val activity = Robolectric.buildActivity(NotWorkAlarmActivityOld::class.java, intent).setup().get()
        assertEquals("Help", activity.title)
        // The screen's view tree is content, then a wrapper, then a layout that holds the text at
        // index 0 and the button at index 1.
        val layout = (activity.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as android.view.ViewGroup).getChildAt(0) as android.view.ViewGroup
        assertEquals(activity.getString(R.string.pref_not_work_alarm), (layout.getChildAt(0) as TextView).text.toString())
        val button = layout.getChildAt(1) as ThemeButton
        assertEquals(activity.getString(R.string.optimization_settings), button.text.toString())
        button.performClick()
        val battery = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.action)
        // The battery optimization request names this app by its package URI.
        assertEquals("package:" + app.packageName, battery.dataString)

        // With no theme chosen the application theme gives the screen its action bar.
        val bar = activity.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar)!!
        // The looper is idled so that work posted to the toolbar runs before the title and menu
        // are read.
        idle()
        assertEquals("Help", bar.title)
        activity.onOptionsItemSelected(bar.menu.findItem(R.id.menu_email)!!)
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser intent does.
        val mail = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The first recipient is the address held in the feedback_email string.
        assertEquals(activity.getString(R.string.feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
    }

    @Test
    fun syncShowsDescriptionWithAppNameAndHidesSignOutWithoutAccount() {
        val activity = Robolectric.buildActivity(SyncDescrActivity::class.java).setup().get()
        // The description is the old_sync_descr string with the app name, prefixed by fixed text,
        // put into its placeholder.
        val expected = String.format(activity.getString(R.string.old_sync_descr), "Acmesoft - " + activity.getString(R.string.app_name))
        assertEquals(expected, activity.findViewById<TextView>(R.id.text_descr)!!.text.toString())
        // With no signed-in account, the sign-out button is not left visible.
        assertNotEquals(View.VISIBLE, activity.findViewById<View>(R.id.sign_out_button)!!.visibility)
    }
}
