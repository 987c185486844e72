/*
 * An About dialog fragment. In onAttach it takes the alarm component from the application and
 * wraps two ComponentProvider factories in caching lazies. In onViewCreated it registers itself as
 * a menu provider and gives four buttons an AboutClickListener, with indices 0 to 3. Its menu
 * handles one item, which opens the privacy policy URL.
 */
package com.dorlavan.preference

import analytics.AnalyticsReporter
import app.settings.AboutClickListener
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.fragment.app.DialogFragment
import com.dorlavan.preference.api.PreferenceComponentProvider
import com.dorlavan.preference.databinding.FrAboutBinding
import dagger.Lazy
import dagger.internal.DoubleCheck
import injection.ComponentProvider
import util.showSnackBar
import viewbinding.viewBinding

class AboutFragment : DialogFragment(R.layout.fr_about), MenuProvider {

    /**
     * The binding is made from requireView, so reading it before onViewCreated or after the view
     * is destroyed throws.
     */
    val binding: FrAboutBinding by viewBinding {
        FrAboutBinding.bind(requireView())
    }
    lateinit var storeSettings: Lazy<AnalyticsReporter>
    lateinit var analytic: Lazy<AnalyticsReporter>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws ClassCastException if the application does not implement
        // PreferenceComponentProvider.
        val component = (context.applicationContext as PreferenceComponentProvider).alarmComponent()
        val primaryFactory = ComponentProvider(component, 0)
        val secondaryFactory = ComponentProvider(component, 1)

        // DoubleCheck.lazy caches the first result, so each factory runs at most once per fragment
        // instance. Because the cast is unchecked, a wrong type shows up only when the value is
        // used.
        @Suppress("UNCHECKED_CAST")
        storeSettings = DoubleCheck.lazy(primaryFactory) as Lazy<AnalyticsReporter>
        @Suppress("UNCHECKED_CAST")
        analytic = DoubleCheck.lazy(secondaryFactory) as Lazy<AnalyticsReporter>
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tying the provider to viewLifecycleOwner removes the menu when the view is destroyed.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)

        binding.versionButton.setOnClickListener(AboutClickListener(this, 0))
        binding.rateButton.setOnClickListener(AboutClickListener(this, 1))
        binding.sendComment.setOnClickListener(AboutClickListener(this, 2))
        binding.help.setOnClickListener(AboutClickListener(this, 3))
    }


    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) =
        menuInflater.inflate(R.menu.main_menu, menu)

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when(menuItem.itemId) {
        R.id.privacyPolicy -> {
            // runCatching also catches the exception thrown when no app can open the URL. The
            // error text is then shown in a snackbar, and the item still counts as handled.
            runCatching {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.privacy_policy_url)))
                )
            }.onFailure {
                binding.root.showSnackBar(it.toString())
            }

            true
        }

        else -> {
            // Returning false leaves other menu items to other providers or the activity.
            false
        }
    }

    override fun onPrepareMenu(menu: Menu) = Unit

    override fun onMenuClosed(menu: Menu) = Unit
}
