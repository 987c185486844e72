/*
 * Supplies view models from a map keyed by their exact class.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/** Creates each registered view model class through its provider. */
class ViewModelFactory(val providers: Map<Class<out ViewModel>, Provider<out ViewModel>>) : ViewModelProvider.Factory {
    /**
     * A class with no registered provider throws instead of being created by reflection.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        (providers[modelClass] ?: throw IllegalArgumentException("Unknown view model $modelClass")).get() as T
}
