/*
 * Supplies the rows of an app widget's alarm list. onDataSetChanged reloads upcoming alarms from
 * the DAO into records, and the host then reads the count, ids and one RemoteViews per position
 * from that list. Each row shows the next ring time in the user's 12 or 24 hour style, the alarm
 * name and its repeat text. Its two clickable parts send fill-in intents keyed by the alarm id.
 */
package app.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.format.DateFormat
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import androidx.core.text.HtmlCompat
import app.alarm2.Alarm
import com.dorlavan.alarmclock.R

import component.AppComponentHolder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AlarmWidgetFactory(val context: Context) : RemoteViewsService.RemoteViewsFactory {
    /**
     * Set to empty in onCreate, so reads before the first reload see zero rows rather than an
     * uninitialised property.
     */
    lateinit var records: List<Alarm>

    override fun getCount() = records.size

    override fun getItemId(position: Int) = records[position].id

    override fun getLoadingView() = null

    override fun getViewAt(position: Int): RemoteViews {
        val alarm = records[position]
        val rv = RemoteViews(context.packageName, R.layout.item_alarm_widget)

        // From Android S the text is plain HTML; older versions wrap the time and the rest in font
        // color tags.
        val txt: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = alarm.nextTime
            val ft = if (DateFormat.is24HourFormat(context)) SimpleDateFormat("HH:mm", Locale.getDefault()) else SimpleDateFormat("h:mm a", Locale.getDefault())
            String.format(
                "%s %s<br>%s",
                ft.format(calendar.time),
                alarm.name,
                alarm.repeat.describe(context)
            )
        } else {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = alarm.nextTime
            val ft = if (DateFormat.is24HourFormat(context)) SimpleDateFormat("HH:mm", Locale.getDefault()) else SimpleDateFormat("h:mm a", Locale.getDefault())
            String.format(
                "<font color=#ffffff>%s</font><font color=%s> %s<br>%s</font>",
                ft.format(calendar.time),
                Color.parseColor("#f9da06"),
                alarm.name,
                alarm.repeat.describe(context)
            )
        }

        rv.setTextViewText(
            R.id.txtInfo,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) HtmlCompat.fromHtml(txt, HtmlCompat.FROM_HTML_MODE_LEGACY) else Html.fromHtml(
                txt
            )
        )
        // An enabled alarm gets full alpha 0xff (255) and a disabled one gets 100, which dims its
        // button.
        rv.setInt(
            R.id.btnState,
            "setAlpha",
            if (alarm.isEnable) 0xff else 100
        )

        // The two fill-in intents differ only in the second extra, extra_bell for the state button
        // and extra_item for the text, so a tap on each part can be told apart.
        rv.setOnClickFillInIntent(R.id.btnState, Intent().apply {
            putExtra("extra_alarm", alarm.id)
            putExtra("extra_bell", 0)
        })
        rv.setOnClickFillInIntent(R.id.txtInfo, Intent().apply {
            putExtra("extra_alarm", alarm.id)
            putExtra("extra_item", 0)
        })

        return rv
    }

    override fun getViewTypeCount() = 1

    override fun hasStableIds() = true

    override fun onCreate() {
        records = listOf()
    }

    override fun onDataSetChanged() {
        records = AppComponentHolder.of(context).widgetUpdater.repository.alarmDao.getUpcomingAlarms()
    }

    override fun onDestroy() {}
}
