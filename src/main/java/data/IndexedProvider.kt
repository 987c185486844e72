package data

import android.app.Application
import androidx.lifecycle.ViewModel
import app.alarm.data.AlarmWidgetUpdater
import app.alarm.viewmodel.EditViewModel
import app.source.SourceRepository
import com.dorlavan.alarmclock.ui.MainViewModel
import javax.inject.Provider
import permission.AppPermissionViewModel

/**
 * Builds the view model selected by [index] from what [provider] hands out: 2 the alarm edit
 * view model and 3 the main view model (both from the widget updater), 5 the permission view
 * model (from the permission source).
 */
class IndexedProvider(val provider: Provider<*>, val index: Int) : Provider<ViewModel> {
    override fun get(): ViewModel = when (index) {
        2 -> {
            val updater = provider.get() as AlarmWidgetUpdater
            EditViewModel(updater.repository, updater)
        }
        3 -> MainViewModel((provider.get() as AlarmWidgetUpdater).context as Application)
        else -> AppPermissionViewModel(provider.get() as SourceRepository)
    }
}
