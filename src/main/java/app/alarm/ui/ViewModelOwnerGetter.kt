/*
 * Reads view-model plumbing from a lazily resolved owner, and the mode picks what is read: a
 * ViewModelStore, CreationExtras or a provider factory. Modes 0, 1, 7 and above accept any
 * ViewModelStoreOwner, while modes 2 to 6 need a NavBackStackEntry. Reading lazyValue.value
 * resolves the lazy on the first call, so the owner must be available by then.
 */
package app.alarm.ui

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavBackStackEntry

class ViewModelOwnerGetter(val lazyValue:Lazy<*>, val mode:Int):()->Any? {
    override fun invoke(): Any? {
        return when(mode){
            0 -> (lazyValue.value as ViewModelStoreOwner).viewModelStore
            1 -> {
                val owner = lazyValue.value as ViewModelStoreOwner
                // An owner without a default factory supplies CreationExtras.Empty instead of its
                // own extras.
                if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
            }
            // Modes 2 and 5 give the same store, and modes 3 and 6 give the same extras.
            2 -> (lazyValue.value as NavBackStackEntry).viewModelStore
            3 -> {
             (lazyValue.value as NavBackStackEntry).defaultViewModelCreationExtras
            }
            4 -> (lazyValue.value as NavBackStackEntry).defaultViewModelProviderFactory
            5 -> (lazyValue.value as NavBackStackEntry).viewModelStore
            6 -> (lazyValue.value as NavBackStackEntry).defaultViewModelCreationExtras
            7 -> (lazyValue.value as ViewModelStoreOwner).viewModelStore
            else -> {
                val owner = lazyValue.value as ViewModelStoreOwner
                if (owner is HasDefaultViewModelProviderFactory) owner.defaultViewModelCreationExtras else CreationExtras.Empty
            }
        }
    }
}
