package app.alarm.home

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.alarm2.Alarm
import com.dorlavan.alarmclock.R
import listener.AlarmListCallback

/** The home list: one row per alarm with its time, name, repeat and on/off switch. */
class AlarmListAdapter(val callback: AlarmListCallback) :
    ListAdapter<Alarm, AlarmListAdapter.AlarmViewHolder>(AlarmDiff) {

    /** Set by the home screen on the app's first run. */
    var isFirstRun: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmViewHolder =
        AlarmViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_alarm, parent, false))

    override fun onBindViewHolder(holder: AlarmViewHolder, position: Int) = holder.bind(getItem(position))

    inner class AlarmViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView = view.findViewById<TextView>(R.id.alarmTime)!!
        val name: TextView = view.findViewById<TextView>(R.id.alarmName)!!
        val repeat: TextView = view.findViewById<TextView>(R.id.alarmRepeat)!!
        val switch: SwitchCompat = view.findViewById<SwitchCompat>(R.id.alarmSwitch)!!

        fun bind(alarm: Alarm) {
            val context = itemView.context
            // The time follows the device's 12/24-hour setting.
            time.text = DateFormat.getTimeFormat(context).format(alarm.nextTime)
            name.text = alarm.name
            repeat.text = alarm.repeat.describe(context)
            switch.isChecked = alarm.isEnable
            // Clicks, not checked-state changes, so binding a row never counts as a toggle.
            switch.setOnClickListener { callback.onSwitchChanged(alarm, switch.isChecked) }
            itemView.setOnClickListener { callback.onItemClick(alarm) }
        }
    }

    object AlarmDiff : DiffUtil.ItemCallback<Alarm>() {
        override fun areItemsTheSame(oldItem: Alarm, newItem: Alarm): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Alarm, newItem: Alarm): Boolean = oldItem == newItem
    }
}
