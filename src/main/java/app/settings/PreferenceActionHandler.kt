package app.settings

import androidx.preference.Preference
import com.dorlavan.alarmclock.ui.edit.EditFragment
import app.alarm2.Alarm
import result.Result
import util.ViewUtils
import w0.s_2

class PreferenceActionHandler(val fragment: s_2, val mode: Int) : Function1<Any, Unit> {
    override fun invoke(p: Any) {
        when (mode) {
            0 -> {
                (p as Preference).e = fragment as SettingsFragmentBase
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val task = p as Result<Alarm>
                val editFragment = fragment as EditFragment
                // On success, data must be non-null. The activity is finished only when
                // p5.b_2.A(...).n() is false. On failure the error text is shown and nothing is
                // finished.
                val throwable = task.error
                if (throwable == null) {
                    if (!p5.b_2.A(editFragment).n()) editFragment.U().finish()
                    ViewUtils.notifyAlarmSaved(editFragment.W(), task.data!!)
                } else {
                    ViewUtils.showMessage(editFragment.X(), throwable.toString())
                }
            }
        }
    }
}
