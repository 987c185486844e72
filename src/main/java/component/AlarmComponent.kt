/*
 * Connects providers in a chain: the application feeds the database factory, the database feeds
 * the DAO, the DAO feeds the repository, and the repository feeds the widget updater. A provider
 * wrapped in DoubleCheck.provider creates its object on the first get and returns that same object
 * afterwards. The typed properties cast these untyped providers to their real types on every read.
 */
package component

import analytics.AnalyticsReporter
import android.app.Application
import android.content.Context
import app.alarm.data.AlarmRepository
import app.alarm.data.AlarmWidgetUpdater
import app.alarm.data.AppPreferences
import app.alarm.data.DependencyProvider
import app.alarm2.AlarmDao
import app.di.DatabaseFactory
import app.di.DatabaseModule
import app.di.Prefs
import app.notify.NotificationHelper
import com.dorlavan.ads.AdsProvider
import com.dorlavan.alarmclock.db.AppDatabase
import dagger.internal.DoubleCheck
import javax.inject.Provider

/**
 * The app component: built once by App, it hands the same database, repository, widget updater,
 * preferences and analytics reporter to every caller.
 */
class AlarmComponent(val application: Application) {
    /**
     * This is the application itself, not an activity context, so holders may keep it.
     */
    val context: Context get() = application

    private val contextProvider: Provider<Any> = Provider { application }

    val databaseProvider: Provider<Any> =
        DoubleCheck.provider(DatabaseFactory(DatabaseModule(), contextProvider, 1))
    /**
     * This provider is not cached. Because it is private and read only by the cached repository
     * provider, one DAO is made per component.
     */
    private val daoProvider: Provider<Any> = DatabaseFactory(DatabaseModule(), databaseProvider, 0)
    private val repositoryProvider: Provider<Any> =
        DoubleCheck.provider(Provider<Any> { AlarmRepository(daoProvider.get() as AlarmDao) })
    private val widgetUpdaterProvider: Provider<Any?> =
        DoubleCheck.provider(DependencyProvider(contextProvider, repositoryProvider))
    private val preferences: Provider<Any?> =
        DoubleCheck.provider(DependencyProvider(Prefs(), contextProvider, 2))
    private val analyticsProvider: Provider<Any?> =
        DoubleCheck.provider(DependencyProvider(null, contextProvider, 5))

    val database: AppDatabase get() = databaseProvider.get() as AppDatabase
    val repository: AlarmRepository get() = repositoryProvider.get() as AlarmRepository
    val widgetUpdater: AlarmWidgetUpdater get() = widgetUpdaterProvider.get() as AlarmWidgetUpdater
    val analyticsReporter: AnalyticsReporter get() = analyticsProvider.get() as AnalyticsReporter

    /**
     * Not cached itself, but it reads the cached preferences, so each get returns the same
     * AppPreferences; appPreferences hands out this same provider.
     */
    val preferencesProvider: Provider<AppPreferences> = Provider { preferences.get() as AppPreferences }
    val appPreferences: Provider<AppPreferences> get() = preferencesProvider

    private val notificationHelperProvider: Provider<Any?> =
        DoubleCheck.provider(DependencyProvider(null, contextProvider, 6))
    /**
     * Like preferencesProvider, this is an uncached typed view over a cached instance.
     */
    val notificationHelper: Provider<NotificationHelper> =
        Provider { notificationHelperProvider.get() as NotificationHelper }
    /**
     * The ads provider is created on the first get from the application and kept after that.
     */
    val adsProvider: Provider<AdsProvider> = DoubleCheck.provider(Provider { AdsProvider(application) })
}
