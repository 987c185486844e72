/*
 * Serves the alarm sound preference on the edit screen in two roles. As a click listener, it shows
 * a dialog of tone names whose choice goes to DialogClickListener. As an activity-result callback,
 * it stores the picked tone on the fragment's alarm and refreshes that preference's summary.
 */
package app.alarm.ui

import androidx.activity.result.ActivityResultCallback
import androidx.preference.Preference
import app.settings.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.ui.edit.EditFragment

class RingtoneCallback(val fragment: EditFragment) : ActivityResultCallback<Any?>, Preference.OnPreferenceClickListener {
    // The picker's result is the picked Uri, or null for silence or a cancelled pick.
    override fun onActivityResult(result: Any?) {
        val alarm = fragment.alarm
        // store new value
        alarm.tonePath = result?.toString() ?: "nothing"

        // update summary
        val preference = fragment.findPreference<Preference>("alarm_choose_sound")!!
        fragment.updatePreference(preference)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // create dialog
        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
        builder.setTitle(R.string.select_sound)
        builder.setItems(fragment.resources.getStringArray(R.array.tone_names), DialogClickListener(1, fragment))
        builder.create().show()
        // Returning false reports the click as not handled by this listener.
        return false
    }
}
