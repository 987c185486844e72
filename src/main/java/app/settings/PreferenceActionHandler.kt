/*
 * Serves as a one-argument callback whose meaning depends on mode. Mode 0 installs the settings
 * fragment as change listener on a Preference, which is how SettingsFragmentBase wires every leaf
 * preference through forEachPreference. Other modes take a Resource<Alarm> result inside
 * EditFragment.
 */
package app.settings

import androidx.preference.Preference
import com.dorlavan.alarmclock.ui.edit.EditFragment
import app.alarm2.Alarm
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.PreferenceFragmentCompat
import app.alarm.ui.ViewUtils
import app.alarm.util.Resource

class PreferenceActionHandler(val fragment: PreferenceFragmentCompat, val mode: Int) : Function1<Any, Unit> {
    override fun invoke(p: Any) {
        when (mode) {
            0 -> {
                (p as Preference).onPreferenceChangeListener = fragment as SettingsFragmentBase
            }
            else -> {
                // The cast is unchecked, so a Resource holding another type is caught only when
                // its data is used as an Alarm.
                @Suppress("UNCHECKED_CAST")
                val task = p as Resource<Alarm>
                val editFragment = fragment as EditFragment
                // On success, data must be non-null. The activity is finished only when
                // navigateUp() is false. On failure the error text is shown and nothing is
                // finished.
                val throwable = task.error
                if (throwable == null) {
                    if (!NavHostFragment.findNavController(editFragment).navigateUp()) editFragment.requireActivity().finish()
                    ViewUtils.showAlarmInfo(editFragment.requireContext(), task.data!!)
                } else {
                    app.alarm.util.ViewUtils.showSnackbar(editFragment.requireView(), throwable.toString())
                }
            }
        }
    }
}
