package app.alarm.ui

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.preference.Preference
import app.settings.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.ui.edit.EditFragment

class RingtoneCallback(val fragment: EditFragment) : ActivityResultCallback<Uri?>, Preference.OnPreferenceClickListener {
    override fun onActivityResult(result: Uri?) {
        // A result that arrives with no alarm loaded is dropped.
        val alarm = fragment.alarm ?: return
        // store new value
        alarm.tonePath = result?.toString() ?: "nothing"

        // update summary
        val preference = fragment.findPreference<Preference>("alarm_choose_sound")!!
        fragment.updateSummary(preference)
    }

    override fun onPreferenceClick(it: Preference): Boolean {
        // create dialog
        val builder = MaterialAlertDialogBuilder(fragment.requireContext())
        builder.setTitle(R.string.select_sound)
        builder.setItems(fragment.resources.getStringArray(R.array.tone_names), DialogClickListener(1, fragment))
        builder.create().show()
        // Returning false leaves the preference's default click handling in place.
        return false
    }
}
