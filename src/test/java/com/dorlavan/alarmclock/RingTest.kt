/*
 * Checks the ring path end to end under Robolectric: scheduling a stored alarm, firing its
 * receiver, the ring notification and its actions, the ring screen's swipes and tone, and the
 * next-alarm notification. Every test starts from an empty alarm table, cleared only after the
 * seeder's two sample alarms have landed so that they cannot appear later. Alarms are written
 * through the component's widget updater, which is the path that schedules them and posts
 * notifications, and results are read back from the repository. Waits idle the main looper until a
 * condition holds, and they throw after ten seconds.
 */
package com.dorlavan.alarmclock

import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.view.MotionEvent
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import app.alarm.AlarmScheduler
import app.alarm2.Alarm
import app.di.DatabaseSeeder
import com.dorlavan.alarmclock.alarm.AlarmReceiver
import com.dorlavan.alarmclock.alarm.DismissReceiver
import com.dorlavan.alarmclock.alarm.SnoozeReceiver
import com.dorlavan.alarmclock.ui.ring.RingActivity
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.Calendar

/**
 * Robolectric supplies the platform services and shadows that the tests query and steer.
 */
@RunWith(RobolectricTestRunner::class)
class RingTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The app's component, shared by the tests and the code under test, so both see the same
     * database and preferences.
     */
    private val component = AppComponentHolder.of(context)
    private val notifications = context.getSystemService(NotificationManager::class.java)
    /**
     * One minute in milliseconds, the unit the ring and snooze times below are built from.
     */
    private val minute = 60_000L

    @Before
    fun emptyDatabase() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Uses Room's underlying writable database for raw SQL, outside the repository.
        val db = component.database.openHelper.writableDatabase
        // Wait for the two sample alarms of the seeder, then start from an empty table.
        waitFor { db.query("SELECT COUNT(*) FROM alarm").use { it.moveToFirst(); it.getInt(0) } == 2 }
        db.execSQL("DELETE FROM alarm")
    }

    /**
     * Unlike OldScreensTest's version, a timeout throws here, so a wait that never succeeds fails
     * the test even when no assertion follows it.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Returns the row with the largest id, which is the one just written as long as new rows get
     * larger ids.
     */
    private fun store(alarm: Alarm): Alarm = runBlocking(Dispatchers.IO) {
        component.widgetUpdater.upsertAlarm(alarm)
        component.repository.observeAlarms().first().maxBy { it.id }
    }

    /**
     * single() also asserts that exactly one alarm is stored.
     */
    private fun stored(): Alarm = runBlocking(Dispatchers.IO) { component.repository.observeAlarms().first().single() }

    /**
     * By default, a one-shot alarm that rang a minute ago, with a 10 minute snooze, no vibration
     * and no smooth volume, whose repeat type is applied before it is stored.
     */
    private fun rangAlarm(repeatType: String = "no", tonePath: String = "nothing", rang: Long = System.currentTimeMillis() - minute, smooth: Boolean = false) = store(
        Alarm(name = "Wake", ringTime = rang, nextTime = rang,
            repeatInterval = 1, tonePath = tonePath, snoozeDuration = 10, isEnable = true, isVibrate = false, isSmoothness = smooth)
            .apply { applyRepeatType(repeatType) }
    )

    /** Fires the scheduled alarm's intent and returns the ring notification (id 1) it posts. */
    private fun fire(): android.app.Notification {
        // Calls the receiver directly with a bare intent, so it must find the due alarm in the
        // database itself.
        AlarmReceiver().onReceive(context, Intent(context, AlarmReceiver::class.java))
        waitFor { shadowOf(notifications).getNotification(1) != null }
        return shadowOf(notifications).getNotification(1)
    }

    @Test
    fun enabledAlarmIsScheduledAtItsRingTime() {
        // An hour ahead, so the alarm is still in the future when the scheduled trigger time is
        // compared.
        val ringTime = System.currentTimeMillis() + 60 * minute
        store(Alarm(name = "Wake", ringTime = ringTime, nextTime = ringTime, isEnable = true))
        // The alarm manager's next scheduled alarm must fire exactly at the ring time and target
        // AlarmReceiver.
        val scheduled = shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        assertEquals(ringTime, scheduled.triggerAtTime)
        assertEquals(AlarmReceiver::class.java.name, shadowOf(scheduled.operation).savedIntent.component!!.className)
    }

    @Test
    fun firingAlarmReceiverPostsRingNotification() {
        rangAlarm()
        // The power manager reports the screen as off while the alarm fires.
        shadowOf(context.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        val notification = fire()
        assertTrue(shadowOf(notification).contentTitle.startsWith("Wake"))
        val targets = notification.actions.map { shadowOf(it.actionIntent).savedIntent.component!!.className }
        // The dismiss action comes first and the snooze action second, which is the order the
        // tests below rely on through actions[0] and actions[1].
        assertEquals(listOf(DismissReceiver::class.java.name, SnoozeReceiver::class.java.name), targets)
        assertEquals(RingActivity::class.java.name, shadowOf(notification.fullScreenIntent).savedIntent.component!!.className)
    }

    private fun ring(): RingActivity {
        // With the keyguard reported as locked, the ring screen opens as it would over the lock
        // screen.
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setKeyguardLocked(true)
        val activity = Robolectric.buildActivity(RingActivity::class.java).setup().get()
        // The label is filled in after the alarm loads, so waiting for it means the screen has its
        // alarm.
        waitFor { activity.binding.textLabel.text.toString() == "Wake" }
        return activity
    }

    private fun ringAndSwipe(dropY: Float): RingActivity {
        val activity = ring()
        val view = activity.binding.touchView
        // The touch view is dropped far above or below its start, and the ring screen judges the
        // swipe from that position when the finger lifts.
        view.y = dropY
        val t = SystemClock.uptimeMillis()
        // Only the release event is sent, and its coordinates are zero because the view's y is
        // what gets judged.
        activity.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 0f, 0))
        waitFor { activity.isFinishing }
        return activity
    }

    @Test
    fun ringActivityShowsLabelAndSwipeUpSnoozes() {
        rangAlarm()
        val before = System.currentTimeMillis()
        ringAndSwipe(-10_000f)
        val ringTime = stored().ringTime
        // A 10 minute snooze from the swipe puts the new ring time between ten minutes after the
        // start and ten minutes after now.
        assertTrue(ringTime >= before + 10 * minute && ringTime <= System.currentTimeMillis() + 10 * minute)
    }

    @Test
    fun ringActivitySwipeDownDisablesOneShotAlarm() {
        rangAlarm()
        ringAndSwipe(10_000f)
        // A one-shot alarm ends up disabled after a dismiss.
        assertFalse(stored().isEnable)
    }

    @Test
    fun ringActivityPlaysDefaultToneForAlarmWithoutTone() {
        // An empty tone path must fall back to the default alarm ringtone.
        rangAlarm(tonePath = "")
        val tone = DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
        // Registers the default ringtone with the shadow player, with a duration of 1000 ms and no
        // preparation delay, so the player can load it.
        ShadowMediaPlayer.addMediaInfo(tone, ShadowMediaPlayer.MediaInfo(1000, 0))
        val player = shadowOf(ring().mediaPlayer.get())
        waitFor { player.state == ShadowMediaPlayer.State.STARTED }
        assertEquals(tone, player.dataSource)
    }

    @Test
    fun smoothAlarmRampsVolumeWithAlarmStreamMuted() {
        // The alarm stream is muted before the smooth alarm rings.
        context.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_ALARM, 0, 0)
        rangAlarm(tonePath = "", smooth = true)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), ShadowMediaPlayer.MediaInfo(1000, 0))
        val player = ring().mediaPlayer.get()
        // The only check is that the volume ramp's timer gets created; if it never does, the wait
        // throws.
        waitFor { player.timer != null }
    }

    /** The fired alarm and a later one are enabled, so notification 2 is posted after notification 1. */
    private fun fireBesideNextAlarm() {
        // A second enabled alarm an hour ahead, which the next-alarm notification then announces.
        val later = System.currentTimeMillis() + 60 * minute
        store(Alarm(name = "Later", ringTime = later, nextTime = later, isEnable = true))
        fire()
        waitFor { shadowOf(notifications).getNotification(2) != null }
    }

    private fun ringing(id: Long): Alarm = runBlocking(Dispatchers.IO) { component.repository.observeAlarmById(id).first()!! }

    @Test
    fun ringNotificationDismissMovesRepeatingAlarmToNextDay() {
        // An alarm that repeats every day, rung a minute ago.
        val alarm = rangAlarm("every_day")
        fireBesideNextAlarm()
        // actions[0] is the dismiss action.
        shadowOf(notifications).getNotification(1).actions[0].actionIntent.send()
        // The next ring is the same local clock time one day later. Adding a day in the calendar
        // keeps that clock time even across a daylight saving change.
        val next = Calendar.getInstance().apply { timeInMillis = alarm.ringTime; add(Calendar.DAY_OF_YEAR, 1) }
        waitFor { ringing(alarm.id).ringTime == next.timeInMillis }
        assertTrue(ringing(alarm.id).isEnable)
    }

    @Test
    fun ringNotificationSnoozeMovesRingTimeBySnoozeMinutes() {
        val alarm = rangAlarm()
        fireBesideNextAlarm()
        val before = System.currentTimeMillis()
        // actions[1] is the snooze action.
        shadowOf(notifications).getNotification(1).actions[1].actionIntent.send()
        waitFor { ringing(alarm.id).ringTime > before }
        // The ring time moves by at least the alarm's 10 snooze minutes.
        assertTrue(ringing(alarm.id).ringTime >= before + 10 * minute)
    }

    @Test
    fun seededWorkAlarmRingsNextAndFiredAlarmRingsAsItself() {
        // Seeds again by hand, since the table was emptied before the test.
        runBlocking(Dispatchers.IO) { DatabaseSeeder(component.database).seed() }
        val work = runBlocking(Dispatchers.IO) { component.repository.observeAlarms().first() }.single { it.name == "Work" }
        // The seeded Work alarm is set for a time in the future.
        assertTrue(work.ringTime > System.currentTimeMillis())
        rangAlarm()
        // The fired notification belongs to the alarm that rang, not to the seeded Work alarm.
        assertTrue(shadowOf(fire()).contentTitle.startsWith("Wake"))
    }

    @Test
    fun nextAlarmNotificationFollowsItsSetting() {
        val ringTime = System.currentTimeMillis() + 60 * minute
        // Storing an enabled future alarm posts the next-alarm notification with id 2.
        store(Alarm(name = "Wake", ringTime = ringTime, nextTime = ringTime, isEnable = true))
        assertNotNull(shadowOf(notifications).getNotification(2))
        val preferences = component.appPreferences.get()
        runBlocking(Dispatchers.IO) {
            // Switching the notification setting off in the data store has no effect until a
            // reschedule reads it.
            preferences.dataStore.edit { it[preferences.notificationKey] = false }
            AlarmScheduler(context).reschedule()
        }
        // After rescheduling with the setting off, notification 2 is gone.
        assertNull(shadowOf(notifications).getNotification(2))
    }
}
