/*
 * Runs Robolectric checks on the home-screen widget from its layout through to its clicks.
 * Creating a widget should bind the image to MainActivity, and the alarm list should get
 * WidgetListService's adapter plus a click template that broadcasts back to WidgetProvider.
 * AlarmWidgetFactory rows should show time and name and carry fill-in extras that mark a bell or
 * an item tap; broadcasts with those extras toggle and reschedule an alarm or open EditActivity.
 * All tests share the app component's DAO, and store waits for the sample rows before inserting so
 * that lookups see a settled table.
 */
package com.dorlavan.alarmclock.widget

import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.RemoteViewsAdapter
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.alarm2.Alarm
import app.widget.AlarmWidgetFactory
import com.android.internal.appwidget.IAppWidgetService
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.ui.MainActivity
import com.dorlavan.alarmclock.ui.edit.EditActivity
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Resolved through AppComponentHolder on every access rather than kept in a field.
     */
    private val dao get() = AppComponentHolder.of(context).repository.alarmDao

    /** Waits for the seed rows, then stores [alarm] and returns it with its id. */
    private fun store(alarm: Alarm): Alarm = runBlocking(Dispatchers.IO) {
        val end = System.currentTimeMillis() + 5000
        // Polls every 20 ms until at least two rows exist or 5000 ms pass; a timeout does not fail
        // here, and the insert still runs.
        while (dao.getUpcomingAlarms().size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        dao.insert(alarm)
        // Re-reads by name to learn the generated id, so names must be unique across stored rows;
        // with no match, first throws.
        dao.getUpcomingAlarms().first { it.name == alarm.name }
    }

    /**
     * Throws NoSuchElementException if no upcoming alarm has this id.
     */
    private fun row(id: Long) = runBlocking(Dispatchers.IO) { dao.getUpcomingAlarms().first { it.id == id } }

    /** The broadcast the list's template sends once a row's fill-in intent is merged in. */
    private fun click(vararg extras: Pair<String, Long>) {
        // Calls onReceive directly instead of firing the PendingIntent, so only the provider's
        // handling is exercised; flag extras such as extra_bell carry 0L, and the checks below
        // only test their presence.
        WidgetProvider().onReceive(context, Intent(context, WidgetProvider::class.java)
            .setAction("widget_is_widget_click").apply { extras.forEach { (k, v) -> putExtra(k, v) } })
    }

    /** The fill-in intent a row hands the host for [viewId] (read from the row's click actions). */
    private fun fillIn(views: RemoteViews, viewId: Int): Intent =
        ReflectionHelpers.getField<List<Any>>(views, "mActions")
            .first { it.javaClass.simpleName == "SetOnClickResponse" && ReflectionHelpers.getField<Int>(it, "mViewId") == viewId }
            .let { ReflectionHelpers.getField<Intent>(ReflectionHelpers.getField<Any>(it, "mResponse"), "mFillIntent") }

    @Test
    fun onUpdateBindsListAdapterAndClickTemplates() {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        // Applies the views inside a widget host, as a launcher does.
        manager.setAlwaysRecreateViewsDuringUpdate(true)
        // createWidget runs the provider's update for a new widget id, and getViewFor returns the
        // views as the host applied them.
        val view = manager.getViewFor(manager.createWidget(WidgetProvider::class.java, R.layout.widget_layout))

        view.findViewById<ImageView>(R.id.imageview)!!.performClick()
        // nextStartedActivity takes the intent off the shadow application's queue; the !! fails if
        // the intent names no component.
        assertEquals(MainActivity::class.java.name, shadowOf(context as Application).nextStartedActivity.component!!.className)

        val list = view.findViewById<ListView>(R.id.listAlarm)!!
        // mRemoteAdapter is the list's private adapter, set when the remote-adapter action was
        // applied.
        val adapter = ReflectionHelpers.getField<RemoteViewsAdapter>(list, "mRemoteAdapter")
        assertEquals(WidgetListService::class.java.name, adapter.remoteViewsServiceIntent.component!!.className)
        // The click template is read from the list's tag; savedIntent is the intent Robolectric
        // recorded when the PendingIntent was made.
        val sent = shadowOf(list.tag as PendingIntent).savedIntent
        assertEquals("widget_is_widget_click", sent.action)
        assertEquals(WidgetProvider::class.java.name, sent.component!!.className)
    }

    @Test
    fun factoryRowsCarryTimeNameAndFillInExtras() {
        // Fixes the 12/24 system setting before rendering, since the check below expects the
        // zero-padded 24-hour text "07:35".
        Settings.System.putString(context.contentResolver, Settings.System.TIME_12_24, "24")
        // Today at 07:35; seconds and milliseconds keep their current values, which the HH:mm text
        // does not show.
        val time = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 7); set(Calendar.MINUTE, 35) }.timeInMillis
        // Stored disabled, which the alpha check below ties to an image alpha of 100.
        val alarm = store(Alarm(name = "Gym", nextTime = time, ringTime = time, isEnable = false))

        val factory = AlarmWidgetFactory(context)
        factory.onCreate()
        // onDataSetChanged loads the rows, so it must run after onCreate; it runs on
        // Dispatchers.IO, not the test thread.
        runBlocking(Dispatchers.IO) { factory.onDataSetChanged() }
        // The sample rows are listed too, so the row's position is found by its id rather than
        // assumed.
        val position = (0 until factory.count).first { factory.getItemId(it) == alarm.id }
        val views = factory.getViewAt(position)
        // Inflates the RemoteViews into a throwaway parent to get real views to inspect.
        val view = views.apply(context, FrameLayout(context))

        assertTrue(view.findViewById<TextView>(R.id.txtInfo)!!.text.startsWith("07:35 Gym"))
        assertEquals(100, view.findViewById<ImageView>(R.id.btnState)!!.imageAlpha)
        val bellFill = fillIn(views, R.id.btnState)
        // Both fill-ins carry the alarm id; only the flag extra (extra_bell or extra_item) tells
        // the provider which part was tapped.
        assertEquals(alarm.id, bellFill.getLongExtra("extra_alarm", 0))
        assertTrue(bellFill.hasExtra("extra_bell"))
        val itemFill = fillIn(views, R.id.txtInfo)
        assertEquals(alarm.id, itemFill.getLongExtra("extra_alarm", 0))
        assertTrue(itemFill.hasExtra("extra_item"))
    }

    @Test
    fun bellClickTogglesAlarmAndReschedules() {
        // Lets the shadow AlarmManager report that exact alarms may be scheduled, so scheduling is
        // not refused.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // One minute ahead, so the time is still in the future when it is scheduled.
        val soon = System.currentTimeMillis() + 60_000
        val alarm = store(Alarm(name = "Bell", nextTime = soon, ringTime = soon, isEnable = false))

        click("extra_alarm" to alarm.id, "extra_bell" to 0L)

        val end = System.currentTimeMillis() + 5000
        // The toggle completes after onReceive returns, so both waits poll; they share one 5 s
        // deadline, capping the total wait at about 5 s.
        while (!row(alarm.id).isEnable && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(row(alarm.id).isEnable)
        val alarmManager = shadowOf(context.getSystemService(AlarmManager::class.java))
        while (alarmManager.peekNextScheduledAlarm()?.triggerAtTime != soon && System.currentTimeMillis() < end) Thread.sleep(20)
        // The scheduled trigger must equal nextTime exactly, e.g. now+60000.
        assertEquals(soon, alarmManager.peekNextScheduledAlarm()!!.triggerAtTime)
    }

    @Test
    fun itemClickOpensEditWithAlarmId() {
        // Id 7 need not exist: only the started intent is checked.
        click("extra_alarm" to 7L, "extra_item" to 0L)

        val started = shadowOf(context as Application).nextStartedActivity
        assertEquals(EditActivity::class.java.name, started.component!!.className)
        assertEquals(7L, started.getLongExtra("extra_alarm", 0))
    }

    @Test
    fun alarmChangeNotifiesWidgetList() {
        val manager = AppWidgetManager.getInstance(context)
        val widgetId = shadowOf(manager).createWidget(WidgetProvider::class.java, R.layout.widget_layout)
        val notified = mutableListOf<Int>()
        // Proxy for the widget service that records the view id of each data-changed call naming
        // this widget (args[1] ids, args[2] view id); every other call returns null.
        val service = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAppWidgetService::class.java)) { _, method, args ->
            if (method.name == "notifyAppWidgetViewDataChanged" && (args[1] as IntArray).contains(widgetId)) notified += args[2] as Int
            null
        }
        // Installed after createWidget, so widget creation still used the real shadow service.
        ReflectionHelpers.setField(manager, "mService", service)

        val alarm = store(Alarm(name = "Changed"))
        runBlocking(Dispatchers.IO) { AppComponentHolder.of(context).widgetUpdater.upsertAlarm(alarm.copy(name = "Renamed")) }

        // Exactly one call is expected: store inserts through the DAO without notifying, and the
        // upsert notifies once for the list.
        assertEquals(listOf(R.id.listAlarm), notified)
    }
}
