/*
 * Starts MainActivity with the seeded alarms and checks the home list against the DAO. The rows
 * show time, name and repeat text, a tap opens the edit screen for that alarm, and the switch
 * toggles the stored state and reschedules. The tests also cover the FAB's new-alarm path, the
 * permissions banner and screen, the about dialog and the FAB's scroll behaviour. launch() sets
 * exact-alarm, battery and notification permissions before the activity exists, then waits until
 * every stored row is bound. row() finds a row's view by matching the adapter item's id.
 */
package com.dorlavan.alarmclock.ui.home

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.text.format.DateFormat
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.alarm2.Alarm
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.ui.MainActivity
import com.dorlavan.alarmclock.ui.edit.EditActivity
import com.dorlavan.ads.AdLayout
import com.dorlavan.core.app.ui.ScrollFABBehavior
import com.dorlavan.preference.AboutFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var activity: MainActivity
    /**
     * A getter, so it works only after launch() has assigned the activity.
     */
    private val list get() = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
    private fun rows(): List<Alarm> =
        runBlocking(Dispatchers.IO) { AppComponentHolder.of(context).repository.alarmDao.getUpcomingAlarms() }

    /**
     * A do-while loop idles before the first check, so a condition that only needs pending
     * main-thread work returns without sleeping. It fails by assertion on timeout.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        assertTrue(done())
    }

    private fun row(alarm: Alarm): View = (0 until list.childCount).map { list.getChildAt(it) }
        .first { list.getChildAdapterPosition(it).let { p -> p >= 0 && (list.adapter as app.alarm.home.AlarmListAdapter).currentList[p].id == alarm.id } }

    private fun launch(missingNotifications: Boolean = false) {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // With battery optimisation ignored and notification permission granted, the banner stays
        // hidden, as the first test asserts.
        shadowOf(context.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(context.packageName, true)
        if (!missingNotifications) shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            .grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Also waits for one child per row, so every row is bound before the tests look them up.
        waitFor { rows().size >= 2 && list.childCount == rows().size }
    }

    @Test
    fun listsSeededAlarmsAndAdPlaceholder() {
        launch()
        for (alarm in rows()) {
            val row = row(alarm)
            // The displayed time comes from nextTime in the activity's 12/24-hour format.
            assertEquals(DateFormat.getTimeFormat(activity).format(alarm.nextTime), row.findViewById<TextView>(R.id.alarmTime)!!.text)
            assertEquals(alarm.name, row.findViewById<TextView>(R.id.alarmName)!!.text.toString())
            assertEquals(alarm.repeat.describe(activity), row.findViewById<TextView>(R.id.alarmRepeat)!!.text.toString())
        }
        // Chooses a "Work" row that has repeat text, so the tapped row has all fields filled.
        val work = rows().first { it.name == "Work" && it.repeat.describe(activity).isNotEmpty() }
        // A tap goes through the row's gesture detector and opens the edit screen for this alarm.
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point 50 ms apart form a tap for the row's gesture
        // detector.
        row(work).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        row(work).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        // The default of -1 makes a missing extra fail instead of matching.
        assertEquals(work.id, shadowOf(activity).nextStartedActivity.getLongExtra("extra_alarm", -1))
        val ad = activity.findViewById<AdLayout>(R.id.adLayout)!!
        // The ad placeholder is a single child with a real height.
        assertTrue(ad.isShown && ad.childCount == 1 && ad.getChildAt(0).height > 0)
        assertFalse(activity.findViewById<View>(R.id.permissionsBanner)?.isShown ?: false)
    }

    @Test
    fun togglingStoresStateAndReschedules() {
        launch()
        // Prefers a disabled alarm, so the toggle enables it; otherwise the first row is turned
        // off.
        val target = rows().firstOrNull { !it.isEnable } ?: rows().first()
        row(target).findViewById<SwitchCompat>(R.id.alarmSwitch)!!.performClick()
        waitFor { rows().first { it.id == target.id }.isEnable != target.isEnable }
        val alarmManager = shadowOf(context.getSystemService(AlarmManager::class.java))
        // A lambda, so each poll recomputes it from the current rows. It is null when no enabled
        // future alarm is left.
        val next = { rows().filter { it.isEnable && it.ringTime > System.currentTimeMillis() }.minOfOrNull { it.ringTime } }
        waitFor { alarmManager.nextScheduledAlarm?.triggerAtTime == next() }
        // The switch must end up reflecting the flipped stored state.
        waitFor { row(target).findViewById<SwitchCompat>(R.id.alarmSwitch)!!.isChecked != target.isEnable }
    }

    @Test
    fun fabLeadsToANewAlarmInTheList() {
        launch()
        activity.findViewById<View>(R.id.fabAdd)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(EditActivity::class.java.name, intent.component!!.className)
        // No alarm id means the edit screen creates a new alarm.
        assertFalse(intent.hasExtra("extra_alarm"))
        val edit = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        shadowOf(edit).clickMenuItem(R.id.action_save)
        // Saving the untouched new alarm must add a third row to the table and to the list.
        waitFor { rows().size == 3 && list.childCount == 3 }
    }

    @Test
    fun missingPermissionShowsBannerAndScreenUntilGranted() {
        launch(missingNotifications = true)
        val banner = activity.findViewById<View>(R.id.permissionsBanner)!!
        assertTrue(banner.isShown)
        banner.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rowsView = activity.findViewById<ViewGroup>(R.id.permissionList)!!
        // Only notification permission is missing here, and the screen lists exactly that one
        // entry.
        assertEquals(1, rowsView.childCount)
        assertEquals(activity.getString(R.string.permission_notification_title),
            rowsView.getChildAt(0).findViewById<TextView>(R.id.permissionTitle)!!.text.toString())
        rowsView.getChildAt(0).performClick()
        // The shadow records the request; the result is then delivered by hand, as the system
        // would.
        val request = shadowOf(activity).lastRequestedPermission
        // Granting before the callback makes any re-check inside it see the permission.
        shadowOf(activity.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        shadowOf(Looper.getMainLooper()).idle()
        // A granted permission drops out of the list.
        assertEquals(0, rowsView.childCount)
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.findViewById<View>(R.id.permissionsBanner)?.isShown ?: false)
    }

    @Test
    fun aboutItemOpensTheAboutDialog() {
        launch()
        shadowOf(activity).clickMenuItem(R.id.about)
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.findViewById<FragmentContainerView>(R.id.nav_host_fragment)!!.getFragment<androidx.fragment.app.Fragment>()
        // single fails unless exactly one AboutFragment is in the nav host.
        val about = host.childFragmentManager.fragments.filterIsInstance<AboutFragment>().single()
        assertTrue(about.dialog!!.isShowing)
    }

    @Test
    fun fabSlidesAwayWhileScrollingDownAndBackWhileScrollingUp() {
        launch()
        val fab = activity.findViewById<FloatingActionButton>(R.id.fabAdd)!!
        val parent = fab.parent as CoordinatorLayout
        val behavior = (fab.layoutParams as CoordinatorLayout.LayoutParams).behavior as ScrollFABBehavior
        // A dy of 10 is a downward scroll; one second of looper time lets the slide animation
        // finish.
        behavior.onNestedPreScroll(parent, fab, list, 0, 10, IntArray(2), 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(fab.translationY > 0f)
        // A dy of -10 scrolls up, and the FAB must return fully to translation 0.
        behavior.onNestedPreScroll(parent, fab, list, 0, -10, IntArray(2), 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0f, fab.translationY)
    }
}
