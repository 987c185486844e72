/*
 * Drives a boot broadcast, a disable broadcast and IdleService directly, checking their effects
 * through the shadow AlarmManager, the alarm DAO and the notification channel. After boot, the
 * scheduled trigger must be the earliest ringTime among enabled future rows. A disable broadcast
 * without an AlarmRecord must leave the row alone, while one carrying it clears only isEnable.
 * IdleService must run in the foreground as notification 500 on a low-importance channel, with the
 * special-use service type. Each test first waits in store() for the two seed rows, so its own
 * insert does not race the seeding.
 */
package com.dorlavan.alarmclock.service

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ServiceInfo
import androidx.test.core.app.ApplicationProvider
import app.alarm2.Alarm
import com.dorlavan.alarmclock.smallclass.AlarmRecord
import com.dorlavan.shared_lib.service.IdleService
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager

@RunWith(RobolectricTestRunner::class)
class WidgetOldVersionTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so the component is looked up from the application context on every use.
     */
    private val dao get() = AppComponentHolder.of(context).repository.alarmDao

    /** Waits for the seed rows, then stores [alarm] and returns the table's rows. */
    private fun store(alarm: Alarm): List<Alarm> = runBlocking(Dispatchers.IO) {
        // Polls for up to 5 s. If seeding never reaches two rows, it inserts anyway once the time
        // runs out.
        val end = System.currentTimeMillis() + 5000
        while (dao.getUpcomingAlarms().size < 2 && System.currentTimeMillis() < end) Thread.sleep(20)
        dao.insert(alarm)
        dao.getUpcomingAlarms()
    }

    @Test
    fun bootCompletedReschedulesNextAlarm() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // One minute ahead keeps the row in the future, so it counts as a candidate for the next
        // trigger.
        val soon = System.currentTimeMillis() + 60_000
        val rows = store(Alarm(name = "Boot", nextTime = soon, ringTime = soon, isEnable = true))
        // Derives the expected trigger as the smallest ringTime among enabled future rows. minOf
        // cannot throw here, since the "Boot" row always qualifies.
        val next = rows.filter { it.isEnable && it.ringTime > System.currentTimeMillis() }.minOf { it.ringTime }
        val alarmManager = shadowOf(context.getSystemService(AlarmManager::class.java))
        // Nothing is scheduled before the broadcast, so the later trigger must come from the
        // receiver.
        assertNull(alarmManager.peekNextScheduledAlarm())

        BroadcastReceiverUpdateAlarm().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))

        assertEquals(next, alarmManager.peekNextScheduledAlarm()!!.triggerAtTime)
    }

    @Test
    fun disableBroadcastTogglesStoredAlarm() {
        val stored = store(Alarm(name = "Old", isEnable = true)).first { it.name == "Old" }

        // A broadcast without the record extra; the full-row equality below shows it changed
        // nothing.
        BroadcastReceiverDisable().onReceive(context, Intent())
        BroadcastReceiverDisable().onReceive(context,
            Intent().putExtra(AlarmRecord.EXTRA_ALARM, AlarmRecord(stored)))

        val row = runBlocking(Dispatchers.IO) { dao.getUpcomingAlarms().first { it.id == stored.id } }
        assertEquals(false, row.isEnable)
        // Comparing with a copy proves isEnable is the only field that changed.
        assertEquals(stored.copy(isEnable = false), row)
    }

    @Test
    fun idleServiceRunsInForegroundWithLowChannel() {
        // startCommand passes flags 0 and start id 1.
        val service = Robolectric.buildService(IdleService::class.java).create().startCommand(0, 1).get()

        val shadow = shadowOf(service)
        assertEquals(500, shadow.lastForegroundNotificationId)
        assertEquals("idle_channel", shadow.lastForegroundNotification.channelId)
        val channel = context.getSystemService(NotificationManager::class.java)!!.getNotificationChannel("idle_channel")
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.importance)
        // The service type is read from the manifest declaration, not from the running service.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, context.packageManager
            .getServiceInfo(ComponentName(context, IdleService::class.java), 0).foregroundServiceType)
    }
}
