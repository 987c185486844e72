/*
 * Opens EditActivity with or without an alarm id and edits the EditFragment preferences inside its
 * nav host. It saves through the toolbar's action_save item, then polls the DAO and the shadow
 * AlarmManager until the stored row and the next trigger match. Every test first waits for the two
 * seeded rows. open() waits until the name field shows the stored name, since the alarm is loaded
 * asynchronously. The tests cover name, time, weekday mask, snooze, repeat type, the default new
 * alarm and the sound choices. They include none, the default tone and a URI returned by the
 * system ringtone picker.
 */
package com.dorlavan.alarmclock.ui.edit

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.ToggleButton
import androidx.fragment.app.FragmentContainerView
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import app.alarm2.Alarm
import com.dorlavan.alarmclock.R
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class EditScreenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val dao get() = AppComponentHolder.of(context).repository.alarmDao
    /**
     * Blocks on the IO dispatcher; every call re-reads the table, so polls see fresh rows.
     */
    private fun rows(): List<Alarm> = runBlocking(Dispatchers.IO) { dao.getUpcomingAlarms() }

    /** Idles the main looper (and lets IO work run) until [done] holds or 10 s pass. */
    private fun waitFor(done: () -> Boolean) {
        // Unlike a silent wait, this one ends with an assertion, so a timeout fails at the call
        // site.
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            // Idling first runs the main-thread callbacks, and the sleep gives the IO threads
            // time.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Before
    fun seeded() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Runs before each test so no test reads the table before the seed rows exist.
        waitFor { rows().size >= 2 }
    }

    private fun open(id: Long?): Pair<Activity, EditFragment> {
        val intent = Intent(context, EditActivity::class.java)
        // Without the extra the activity opens a new alarm, as noExtrasSavesNewAlarm relies on.
        if (id != null) intent.putExtra("extra_alarm", id)
        val activity = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        // EditFragment lives in the nav host's child fragment manager, and the first fragment
        // there is taken as it.
        val host = activity.findViewById<FragmentContainerView>(R.id.nav_host_container)!!.getFragment<androidx.fragment.app.Fragment>()
        val fragment = host.childFragmentManager.fragments.first() as EditFragment
        // Without this wait the test could edit fields that the load then overwrites.
        if (id != null) waitFor { fragment.findPreference<EditTextPreference>("alarm_name")!!.text == rows().first { it.id == id }.name }
        return activity to fragment
    }

    private fun save(activity: Activity) = shadowOf(activity).clickMenuItem(R.id.action_save)

    @Test
    @Config(qualifiers = "h1000dp") // every preference row laid out, the day buttons included
    fun editSeededAlarmStoresChangesAndReschedules() {
        val work = rows().first { it.name == "Work" }
        val (activity, fragment) = open(work.id)
        fragment.findPreference<EditTextPreference>("alarm_name")!!.text = "Gym"
        // Two minutes ahead puts the time in the future. Only the hour and minute are compared
        // later, so crossing midnight still passes.
        val soon = Calendar.getInstance().apply { add(Calendar.MINUTE, 2) }
        fragment.findPreference<TimeDialogPreference>("alarm_time")!!.update(soon[Calendar.HOUR_OF_DAY], soon[Calendar.MINUTE])
        // Seeded mask 31 (first five days): ticking the last two buttons gives every day.
        val buttons = (0 until fragment.listView.childCount).map { fragment.listView.getChildAt(it) }
            .filterIsInstance<ViewGroup>().first { it.getChildAt(0) is ToggleButton }
        (buttons.getChildAt(5) as ToggleButton).performClick()
        (buttons.getChildAt(6) as ToggleButton).performClick()
        // ListPreference holds strings; the row must then store the number 15.
        fragment.findPreference<ListPreference>("alarm_snooze_duration")!!.value = "15"
        save(activity)

        waitFor { rows().first { it.id == work.id }.name == "Gym" }
        val row = rows().first { it.id == work.id }
        assertEquals(15, row.snoozeDuration)
        assertEquals("days_of_week", row.repeatType)
        // The seeded mask 31 plus the two new buttons' bits gives 31 + 32 + 64 = 127, all seven
        // low bits set.
        assertEquals(127, row.repeatInterval)
        val rings = Calendar.getInstance().apply { timeInMillis = row.ringTime }
        // Only the hour and minute are compared, because the stored date may be today or a later
        // day.
        assertEquals(soon[Calendar.HOUR_OF_DAY] to soon[Calendar.MINUTE], rings[Calendar.HOUR_OF_DAY] to rings[Calendar.MINUTE])
        val alarmManager = context.getSystemService(AlarmManager::class.java)
        // Saving must also reschedule, so the next trigger equals the stored ringTime.
        waitFor { shadowOf(alarmManager).peekNextScheduledAlarm()?.triggerAtTime == row.ringTime }
    }

    @Test
    fun repeatTypeSwitchTakesTheShownDayCount() {
        val work = rows().first { it.name == "Work" }
        val (activity, fragment) = open(work.id)
        // Picks the third entry of the repeat-type list; after saving, the type must read "no".
        chooseInDialog(fragment, "repeat_type", 2)
        // The day-count field is blank, so the weekday mask 31 is not saved as "every 31 days".
        assertEquals("", fragment.findPreference<EditTextPreference>("alarm_repeat_days")!!.text)
        save(activity)
        // Waits only for a change away from the weekday type, then asserts the exact new value so
        // a wrong type is reported clearly.
        waitFor { rows().first { it.id == work.id }.repeatType != "days_of_week" }
        assertEquals("no", rows().first { it.id == work.id }.repeatType)
    }

    @Test
    fun noExtrasSavesNewAlarm() {
        val before = rows().size
        val (activity, fragment) = open(null)
        fragment.findPreference<EditTextPreference>("alarm_name")!!.text = "New one"
        save(activity)
        waitFor { rows().any { it.name == "New one" } }
        val row = rows().first { it.name == "New one" }
        // Exactly one row is added by saving a new alarm.
        assertEquals(before + 1, rows().size)
        assertTrue(row.isEnable)
        // Saving also finishes the activity.
        waitFor { activity.isFinishing }
        // A new alarm saved untouched rings at hour 8 local time.
        assertEquals(8, Calendar.getInstance().apply { timeInMillis = row.ringTime }[Calendar.HOUR_OF_DAY])
    }

    /** Clicks the preference [key] and picks item [index] of the dialog it opens. */
    private fun chooseInDialog(fragment: EditFragment, key: String, index: Int) {
        fragment.findPreference<Preference>(key)!!.performClick()
        // Lets the click's dialog be created and shown before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        // The cast fails if the latest dialog is not an AppCompat AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The position and the id are both the index; no row view is needed.
        dialog.listView.performItemClick(null, index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun soundNoneStoresNothing() {
        val alarm = rows().first()
        val tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        // Registers the default alarm URI with the shadow MediaPlayer (1000 ms long, no
        // preparation delay) so the sound summary can open it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, tone), ShadowMediaPlayer.MediaInfo(1000, 0))
        val (activity, fragment) = open(alarm.id)
        // The loaded alarm's tone is the default alarm URI.
        assertEquals(tone.toString(), fragment.alarm.tonePath)
        // Entry 0 is the "none" choice, as the summary assertion shows.
        chooseInDialog(fragment, "alarm_choose_sound", 0)
        assertEquals(context.getString(R.string.preferences_choose_non_tone), fragment.findPreference<Preference>("alarm_choose_sound")!!.summary)
        save(activity)
        // "No sound" is stored as the string "nothing", not as an empty value.
        waitFor { rows().first { it.id == alarm.id }.tonePath == "nothing" }
    }

    @Test
    fun pickedRingtoneUriIsStored() {
        val alarm = rows().first()
        val (activity, fragment) = open(alarm.id)
        // Entry 1 starts the system ringtone picker for a result instead of setting a tone.
        chooseInDialog(fragment, "alarm_choose_sound", 1)
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.action)
        val picked = Uri.parse("content://media/internal/audio/media/42")
        // Lets the system ringtone of the summary open under Robolectric.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, picked), ShadowMediaPlayer.MediaInfo(1000, 0))
        // Hands the picker's result back to the activity, which must pass it on to the fragment.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked))
        assertEquals(picked.toString(), fragment.alarm.tonePath)
        save(activity)
        waitFor { rows().first { it.id == alarm.id }.tonePath == picked.toString() }
    }
}
