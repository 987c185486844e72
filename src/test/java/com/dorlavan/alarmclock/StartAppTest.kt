/*
 * Launches MainActivity under Robolectric with native graphics and waits until the list shows the
 * two seeded rows. It then checks that the seeded "Work" alarm was scheduled with AlarmManager at
 * its ringTime, through a PendingIntent aimed at AlarmReceiver, and announced by notification 2
 * whose title ends with that time. Finally it renders the window into a PNG. Both waits poll
 * through one local helper that shares a single deadline.
 */
package com.dorlavan.alarmclock

import android.app.AlarmManager
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.text.format.DateFormat
import androidx.core.content.getSystemService
import androidx.recyclerview.widget.RecyclerView
import com.dorlavan.alarmclock.alarm.AlarmReceiver
import com.dorlavan.alarmclock.ui.MainActivity
import component.AppComponentHolder
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager
import java.io.File
import java.io.FileOutputStream

/**
 * The README's start command: launches the main screen as the launcher does on a fresh install and leaves
 * target/home-screen.png; the seeded "Work" alarm is then set and announced.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @Test
    fun launcherShowsHomeWithSeededAlarms() {
        // Exact alarms are allowed in the shadow AlarmManager before the activity starts, because
        // the schedule assertions below depend on it.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)!!
        // Both waitFor calls share this one deadline. If the list takes 3 s to fill, the alarm
        // wait has only about 7 s left.
        val deadline = System.currentTimeMillis() + 10_000
        // Returns quietly on timeout, so a timeout shows up as a failure of the assertion that
        // follows.
        fun waitFor(done: () -> Boolean) {
            while (!done() && System.currentTimeMillis() < deadline) {
                // The sleep lets background threads progress, and idling runs whatever they posted
                // to the main looper.
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        waitFor { (list.adapter?.itemCount ?: 0) >= 2 }
        // The wait accepts two or more rows, but this assertion demands exactly two, so an extra
        // seeded row fails here.
        assertEquals(2, list.adapter!!.itemCount)
        val component = AppComponentHolder.of(activity)
        // Takes the flow's first emission; single fails on zero or several alarms named "Work".
        val work = runBlocking { component.repository.observeAlarms().first() }.single { it.name == "Work" }
        val alarms = shadowOf(activity.application.getSystemService<AlarmManager>())
        val notifications = shadowOf(activity.application.getSystemService<NotificationManager>())
        waitFor { alarms.scheduledAlarms.isNotEmpty() && notifications.getNotification(2) != null }
        // single also fails if more than one alarm was scheduled.
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(work.ringTime, alarm.triggerAtTime)
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        val title = shadowOf(notifications.getNotification(2)).contentTitle.toString()
        // The title is passed as the message, so a failure prints it. The time part uses the
        // context's 12/24-hour format.
        assertTrue(title, title.startsWith("Work, ") && title.endsWith(DateFormat.getTimeFormat(activity).format(work.ringTime)))
        val root = activity.window.decorView
        // The decor view's size comes from the layout pass run by setup().
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Android ignores the quality argument for lossless PNG, and use closes the stream even if
        // compress throws.
        FileOutputStream(File("home-screen.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
