package app.alarm.data

import android.app.Application
import android.content.Context
import app.di.DataStoreModule
import app.service.ContextService
import app.source.DataSource
import app.source.SourceRepository
import app.support.ApplicationResources
import com.dorlavan.alarmclock.R

/** Provider that builds the dependency selected by [index]. */
class DependencyProvider(val dependency: Any?, val provider: I4.a_2, val index: Int) : G4.b_2 {

    /**
     * Always builds index 0, the widget updater. Here dependencyProvider serves as the provider of
     * its repository.
     */
    constructor(provider: I4.a_2, dependencyProvider: G4.d_2) : this(dependencyProvider, provider, 0)

    override fun get(): Any? {
        // The content of dependency depends on index. It is a provider for 0 and a DataStoreModule
        // for 2, and it is not read for the other indices.
        return when (index) {
            0 -> {
                val context = provider.get() as Context
                val updater = AlarmWidgetUpdater(context)
                updater.repository = (dependency as I4.a_2).get() as AlarmRepository
                updater
            }
            // Returns the object from provider as-is rather than building a new one.
            1 -> provider.get() as AlarmRepository
            2 -> {
                val context = provider.get() as Context
                val module = dependency as DataStoreModule
                val dataStore = with(module) { context.dataStore }
                AppPreferences(context, dataStore)
            }
            3 -> DataSource(provider.get() as Context)
            4 -> SourceRepository(provider.get() as DataSource)
            5 -> {
                val context = provider.get() as Context
                // Throws ClassCastException unless the provided Context is the Application itself.
                val application = context as Application
                ApplicationResources(application, arrayOf(context.getString(R.string.notify_action_snooze)))
            }
            else -> ContextService(provider.get() as Context)
        }
    }
}
