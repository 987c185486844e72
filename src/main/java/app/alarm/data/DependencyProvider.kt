/*
 * Builds a new object on each get call and picks its type by index. provider supplies a Context
 * for most indices, an AlarmRepository for index 1 and a DataSource for index 4. The two-argument
 * constructor fixes index 0 and stores its second provider as dependency, which yields the
 * AlarmRepository handed to the widget updater.
 */
package app.alarm.data

import android.app.Application
import android.content.Context
import analytics.AnalyticsReporter
import app.di.Prefs
import app.notify.NotificationHelper
import app.source.DataSource
import app.source.SourceRepository
import com.dorlavan.alarmclock.R
import dagger.internal.Factory
import javax.inject.Provider

/** Provider that builds the dependency selected by [index]. */
class DependencyProvider(val dependency: Any?, val provider: Provider<*>, val index: Int) : Factory<Any?> {

    constructor(provider: Provider<*>, dependencyProvider: Provider<*>) : this(dependencyProvider, provider, 0)

    override fun get(): Any? {
        // The content of dependency depends on index. It is a provider for 0 and a Prefs
        // for 2, and it is not read for the other indices.
        return when (index) {
            0 -> {
                val context = provider.get() as Context
                val updater = AlarmWidgetUpdater(context)
                // The lateinit repository is set here, before the updater is returned, so
                // upsertAlarm can use it.
                updater.repository = (dependency as Provider<*>).get() as AlarmRepository
                updater
            }
            1 -> provider.get() as AlarmRepository
            2 -> {
                val context = provider.get() as Context
                val module = dependency as Prefs
                val dataStore = with(module) { context.preferences }
                AppPreferences(context, dataStore)
            }
            3 -> DataSource(provider.get() as Context)
            4 -> SourceRepository(provider.get() as DataSource)
            5 -> {
                val context = provider.get() as Context
                // Throws ClassCastException when the provided Context is not an Application.
                val application = context as Application
                AnalyticsReporter(application, context.getString(R.string.notify_action_snooze))
            }
            else -> NotificationHelper(provider.get() as Context)
        }
    }
}
