/*
 * Shows the home screen: the alarm list, an ad, an add button, a settings and about menu, and a
 * banner that appears while permissions are still pending. onViewCreated builds every dependency
 * by hand before either view model delegate is read, because both delegates need viewModelFactory
 * on first access. The permission view model lives in the parent fragment's store, so the screen
 * the banner opens can reach the same instance. Alarms flow from mainViewModel.alarms into
 * listAdapter once loading has been started on the IO dispatcher.
 */
package com.dorlavan.alarmclock.ui.home

import app.alarm.home.AlarmListAdapter
import alarmlist.AlarmListListener
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.dorlavan.preference.AboutFragment
import checks.PermissionCheckModule
import com.dorlavan.ads.AdLayout
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.databinding.FrHomeBinding
import dagger.internal.DoubleCheck
import dagger.internal.MapBuilder
import app.alarm.data.AppPreferences
import data.IndexedProvider
import app.alarm.data.DependencyProvider
import injection.ComponentProvider
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import listener.AlarmListCallback
import app.alarm.viewmodel.EditViewModel
import com.dorlavan.alarmclock.ui.MainViewModel
import modules.PermissionModule
import navigation.NavigationUtils
import permission.AppPermissionViewModel
import settings.PreferenceEntry
import util.appComponent
import androidx.datastore.preferences.core.booleanPreferencesKey
import viewbinding.viewBinding
import viewmodel.ViewModelFactory

class HomeFragment : Fragment(R.layout.fr_home), AlarmListListener,
    MenuProvider {
    lateinit var listAdapter: AlarmListAdapter
    lateinit var analytic: dagger.Lazy<Any>
    lateinit var preferences: AppPreferences
    /**
     * Must be set before mainViewModel or permissionViewModel is first read, since both delegates
     * call this factory lazily; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val mainViewModel by viewModels<MainViewModel> { viewModelFactory }
    /**
     * Scoped to the parent fragment, so an instance already in that store is reused and the
     * factory only runs if none exists yet.
     */
    private val permissionViewModel by viewModels<AppPermissionViewModel>({ requireParentFragment() }) { viewModelFactory }
    private val binding by viewBinding { FrHomeBinding.bind(requireView()) }

    override fun onDestroyView() {
        // listAdapter lives as long as the fragment, but the RecyclerView goes with the view, so
        // detaching the adapter here keeps it from holding on to the old list.
        binding.recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Dependencies are wired by hand from the app component
        val component = appComponent()
        val permissionModule = PermissionModule()
        val permissionCheckModule = PermissionCheckModule(0)
        val analyticSource = ComponentProvider(component, 6)
        val viewModelSource = ComponentProvider(component, 7)
        val mainViewModelProvider = IndexedProvider(viewModelSource, 3)
        val alarmViewModelProvider = IndexedProvider(viewModelSource, 2)
        val permissionSource = ComponentProvider(component, 5)
        // The permission view model provider is built in layers: the permission module first, then
        // the check module on top of it, then the indexed provider.
        val permissionProvider = DependencyProvider(permissionModule, permissionSource, 3)
        val permissionCheckProvider = DependencyProvider(permissionCheckModule, permissionProvider, 4)
        val permissionViewModelProvider = IndexedProvider(permissionCheckProvider, 5)
        listAdapter = AlarmListAdapter(AlarmListCallback(this))
        // DoubleCheck.lazy creates the analytics object at most once, on the first get().
        analytic = DoubleCheck.lazy(analyticSource)
        preferences = component.preferencesProvider.get()
        // The capacity of 3 matches the three view model classes this factory is built with.
        val viewModelProviders = MapBuilder.newMapBuilder<Class<out ViewModel>, Provider<ViewModel>>(3)
            .put(MainViewModel::class.java, mainViewModelProvider)
            .put(EditViewModel::class.java, alarmViewModelProvider)
            .put(AppPermissionViewModel::class.java, permissionViewModelProvider)
            .build()
        viewModelFactory = ViewModelFactory(viewModelProviders)

        // Passing viewLifecycleOwner removes the menu provider when the view is destroyed, so a
        // recreated view does not add its menu twice.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)

        AdLayout.setup(binding.adLayout, appComponent().adsProvider.get())

        // Set before the stub is inflated, because the listener only fires on inflation; the first
        // isVisible = true below triggers it.
        binding.viewStubProvidePermissions.setOnInflateListener { _, inflated ->
            inflated.setOnClickListener { findNavController().navigate(R.id.app_permission_fragment) }
        }

        permissionViewModel.init(listOf("NotificationPermission", "AlarmPermission", "BatteryPermission"))

        // An empty pending list hides the banner, and one outstanding permission is enough to show
        // it.
        permissionViewModel.permissions.map { permissions -> permissions.isNotEmpty() }
            .observe(viewLifecycleOwner) { hasRequests ->
                binding.viewStubProvidePermissions.isVisible = hasRequests
            }

        binding.recyclerView.apply {
            setHasFixedSize(true)
            adapter = listAdapter
        }

        // The default is true, so a key that was never written counts as a first run.
        val firstRunEntry = PreferenceEntry(getString(R.string.key_first_run), true, null)
        // runBlocking holds the main thread until the read returns; the flag is then written
        // false, so only the first launch marks the adapter.
        if (runBlocking { preferences.read(firstRunEntry) }) {
            preferences.save(booleanPreferencesKey(getString(R.string.key_first_run)), false)
            listAdapter.isFirstRun = true
        }

        binding.fabAdd.setOnClickListener { _: View? -> AlarmFragment().show(childFragmentManager, null) }

        // Observing before starting the load means the first list the view model emits reaches the
        // adapter.
        mainViewModel.alarms.observe(viewLifecycleOwner) { alarms -> listAdapter.submitList(alarms) }
        // Runs in the view model's scope, so the load carries on if the view is destroyed and
        // stops only when the view model is cleared.
        mainViewModel.viewModelScope.launch(Dispatchers.IO) {
            mainViewModel.loadAlarms()
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.pu_top_main, menu)
    }

    override fun onPrepareMenu(menu: Menu) {
    }

    /**
     * Returning false for other items lets other menu providers or the activity handle them.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.settings -> {
                NavigationUtils.navigate(findNavController(), R.id.action_settings_fragment, null)
                return true
            }
            R.id.about -> {
                AboutFragment().show(parentFragmentManager, null)
                return true
            }
        }
        return false
    }

    override fun onMenuClosed(menu: Menu) { /*ignore*/
    }
}
