package app.settings

import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import com.dorlavan.alarmclock.R

/** Clicks on the settings items that SettingsFragmentBase adds; [mode] 0 is the about item. */
class PreferenceClickHandler(val fragment: SettingsFragmentBase, val mode: Int) :
    Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (mode) {
            // Opens the about screen.
            0 -> fragment.findNavController().navigate(R.id.action_about_fragment)
        }
        return true
    }
}
