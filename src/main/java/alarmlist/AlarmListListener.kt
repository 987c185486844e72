package alarmlist

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.alarm.viewmodel.EditViewModel
import app.alarm2.Alarm
import com.dorlavan.alarmclock.ui.edit.EditActivity
import com.dorlavan.alarmclock.ui.home.HomeFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The home screen's answers to the list: open an alarm, switch it on or off. */
interface AlarmListListener {

    /** Opens the alarm in EditActivity; `extra_alarm` carries its id. */
    fun onAlarmClick(alarm: Alarm) {
        val fragment = this as HomeFragment
        fragment.startActivity(
            Intent(fragment.requireContext(), EditActivity::class.java).putExtra("extra_alarm", alarm.id)
        )
    }

    /**
     * Stores the new state through the alarm view model; saving refreshes the widgets and
     * reschedules the next alarm. A switched-on alarm gets its next ring time first.
     */
    fun onAlarmSwitch(alarm: Alarm, isEnable: Boolean) {
        val fragment = this as HomeFragment
        val viewModel = ViewModelProvider(fragment, fragment.viewModelFactory)[EditViewModel::class.java]
        val changed = alarm.copy(isEnable = isEnable)
        if (isEnable) changed.calculateNextTime()
        viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.save(changed) }
    }
}
