package listener

import alarmlist.AlarmListListener
import app.alarm2.Alarm

/** What the home list's rows report: a tap on a row and a flip of its switch, passed to the listener. */
class AlarmListCallback(val listener: AlarmListListener) {
    fun onItemClick(alarm: Alarm) = listener.onAlarmClick(alarm)

    fun onSwitchChanged(alarm: Alarm, isEnable: Boolean) = listener.onAlarmSwitch(alarm, isEnable)
}
