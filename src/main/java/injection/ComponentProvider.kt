package injection

import component.AlarmComponent
import javax.inject.Provider

/**
 * The component's switching provider: hands out the component object selected by [index]
 * (0, 1, 6, 8 the analytics reporter, 2 the repository, 3 and 7 the widget updater,
 * 4 the preferences, 5 the application context).
 */
class ComponentProvider(val component: AlarmComponent, val index: Int) : Provider<Any> {
    override fun get(): Any = when (index) {
        2 -> component.repository
        3, 7 -> component.widgetUpdater
        4 -> component.preferencesProvider.get()
        5 -> component.context
        else -> component.analyticsReporter
    }
}
