package com.dorlavan.preference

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
import androidx.fragment.app.Fragment
import com.dorlavan.preference.api.PreferenceComponentProvider
import com.dorlavan.preference.databinding.FrAboutBinding
import delegates.ProviderDelegate
import inject.ProviderFactory
import providers.LazyProvider
import utils.CursorUtils
import views.ViewUtils

class AboutFragment : Fragment(R.layout.fr_about), MenuProvider {

    /**
     * Read this only while the view exists, because requireView throws otherwise.
     */
    val binding: FrAboutBinding by CursorUtils.viewBinding(this) {
        FrAboutBinding.bind(requireView())
    }
    lateinit var primaryPresenter: LazyProvider<*>
    lateinit var secondaryPresenter: LazyProvider<*>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The Application must implement PreferenceComponentProvider, or this cast throws
        // ClassCastException on attach.
        val component = (context.applicationContext as PreferenceComponentProvider).alarmComponent()
        val primaryFactory = ProviderFactory(component, 0)
        val secondaryFactory = ProviderFactory(component, 1)

        primaryPresenter = ProviderDelegate.of(primaryFactory)
        secondaryPresenter = ProviderDelegate.of(secondaryFactory)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tying the provider to viewLifecycleOwner removes it when the view is destroyed.
        // Re-creating the view then adds no duplicate menu.
        requireActivity().addMenuProvider(this, viewLifecycleOwner)

        // One listener class serves all four buttons, told apart by the index.
        binding.versionButton.setOnClickListener(AboutClickListener(this, 0))
        binding.rateButton.setOnClickListener(AboutClickListener(this, 1))
        binding.sendComment.setOnClickListener(AboutClickListener(this, 2))
        binding.help.setOnClickListener(AboutClickListener(this, 3))
    }


    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) =
        menuInflater.inflate(R.menu.main_menu, menu)

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = when(menuItem.itemId) {
        R.id.privacyPolicy -> {
            // If no app can open the URL, startActivity throws. The error text is shown as a
            // message instead of crashing.
            runCatching {
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.privacy_policy_url)))
                )
            }.onFailure {
                ViewUtils.showMessage(binding.root, it.toString())
            }

            // True marks the item as handled. Other items return false so other menu providers can
            // take them.
            true
        }

        else -> {
            false
        }
    }

    override fun onPrepareMenu(menu: Menu) = Unit

    override fun onMenuClosed(menu: Menu) = Unit
}
