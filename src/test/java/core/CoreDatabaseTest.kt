/*
 * Robolectric checks on the alarm repository reached through the app component. They cover the two
 * sample alarms a fresh database gets, insert then update through widgetUpdater.upsertAlarm, and
 * the next and previous enabled alarm by ring time. They also check that observeAlarmById emits
 * again after a change. Each test first calls seededAlarms, because the samples are written in the
 * background and later queries and counts assume they are present.
 */
package core

import androidx.test.core.app.ApplicationProvider
import app.alarm.data.AlarmRepository
import app.alarm.data.NextAlarmQuery
import app.alarm.data.PreviousAlarmQuery
import app.alarm2.Alarm
import component.AlarmComponent
import component.AppComponentHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreDatabaseTest {
    private val component: AlarmComponent = AppComponentHolder.of(ApplicationProvider.getApplicationContext())

    /** The stored alarms once the background seeding of the fresh database has run. */
    private suspend fun seededAlarms(repository: AlarmRepository): List<Alarm> = withTimeout(10_000) {
        // Polls every 50 ms until at least two rows exist; withTimeout throws after 10 s, failing
        // the test, and more than two rows also end the wait.
        var alarms = repository.alarmDao.getUpcomingAlarms()
        while (alarms.size < 2) {
            delay(50)
            alarms = repository.alarmDao.getUpcomingAlarms()
        }
        alarms
    }

    @Test
    fun freshDatabaseHoldsTheTwoSampleAlarms() = runBlocking(Dispatchers.IO) {
        val alarms = seededAlarms(component.repository)
        assertEquals(2, alarms.size)
        val work = alarms.single { it.name == "Work" }
        assertEquals(true, work.isEnable)
        assertEquals("days_of_week", work.repeat.type)
        assertEquals(31, work.repeat.daysOfWeek.days)
        // The other sample has an empty name and starts disabled.
        assertEquals(false, alarms.single { it.name == "" }.isEnable)
    }

    @Test
    fun insertsAndUpdatesAnAlarm() = runBlocking(Dispatchers.IO) {
        val repository = component.repository
        seededAlarms(repository)
        // Upserting an alarm with no id inserts it; the id is then learned by reading it back by
        // name.
        component.widgetUpdater.upsertAlarm(Alarm(name = "Gym", ringTime = 1000L, isEnable = true))
        val stored = repository.alarmDao.getUpcomingAlarms().single { it.name == "Gym" }

        stored.name = "Run"
        // Sets the interval to 3 and the repeat type to every_day, as the checks below read them.
        stored.repeat.update(3, "every_day")
        // Upserting the same object, which now carries its id, updates the row in place.
        component.widgetUpdater.upsertAlarm(stored)

        val updated = repository.observeAlarmById(stored.id).first()!!
        assertEquals("Run", updated.name)
        assertEquals("every_day", updated.repeatType)
        assertEquals(3, updated.repeat.interval)
        // The 2 samples plus Gym make 3, which shows that the second upsert added no row.
        assertEquals(3, repository.alarmDao.getUpcomingAlarms().size)
    }

    @Test
    fun findsNextAndPreviousEnabledAlarmByRingTime() = runBlocking(Dispatchers.IO) {
        val repository = component.repository
        for (alarm in seededAlarms(repository)) {
            alarm.isEnable = false
            // Disables both samples so that only the rows inserted below can be found.
            component.widgetUpdater.upsertAlarm(alarm)
        }
        assertNull(NextAlarmQuery(repository).query())
        val now = System.currentTimeMillis()
        val dao = repository.alarmDao
        dao.insert(Alarm(name = "later", ringTime = now + 3_600_000, isEnable = true))
        dao.insert(Alarm(name = "sooner but off", ringTime = now + 60_000, isEnable = false))
        // Example: the alarm at now+60 s is nearest but off, so next gives "later" (now+1 h), and
        // previous gives "earlier" (now−1 h).
        dao.insert(Alarm(name = "earlier", ringTime = now - 3_600_000, isEnable = true))

        assertEquals("later", NextAlarmQuery(repository).query()!!.name)
        assertEquals("earlier", PreviousAlarmQuery(repository).query()!!.name)
    }

    @Test
    fun observedAlarmIsEmittedAgainAfterAChange() = runBlocking(Dispatchers.IO) {
        val repository = component.repository
        val work = seededAlarms(repository).single { it.name == "Work" }
        // Unlimited capacity, so the collector's send never suspends.
        val emitted = Channel<Alarm?>(Channel.UNLIMITED)
        // The collection never ends on its own; it runs in runBlocking's scope, which waits for
        // it, so it must be cancelled below.
        val job = launch { repository.observeAlarmById(work.id).collect { emitted.send(it) } }
        // The first emission is the row as stored, enabled.
        assertEquals(true, withTimeout(5_000) { emitted.receive() }!!.isEnable)

        work.isEnable = false
        component.widgetUpdater.upsertAlarm(work)

        // The upsert makes the flow emit again, now disabled.
        assertEquals(false, withTimeout(5_000) { emitted.receive() }!!.isEnable)
        job.cancel()
    }
}
