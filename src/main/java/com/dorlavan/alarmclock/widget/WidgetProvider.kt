/*
 * Builds the home-screen widget for each id and handles taps on its alarm list. onUpdate points
 * the image at MainActivity, binds the list to WidgetListService, and sets a broadcast template
 * that targets this provider with a marker action. onReceive checks for that action and for which
 * extra the tapped item filled in. It then opens EditActivity or toggles the alarm in the
 * background, and reports either case to AppMetrica.
 */
package com.dorlavan.alarmclock.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.RemoteViews
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.ui.MainActivity
import com.dorlavan.alarmclock.ui.edit.EditActivity
import io.appmetrica.analytics.AppMetrica
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.widget.AlarmToggle

class WidgetProvider : AppWidgetProvider() {

    companion object {
        const val REQUEST_CODE = 0
    }

    override fun onUpdate(ctx: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) =
        appWidgetIds.forEach { id ->
            RemoteViews(ctx.packageName, R.layout.widget_layout).let { views ->
                with(views) {
                    val mainIntent = Intent(ctx, MainActivity::class.java)

                    // From Android 12 every PendingIntent must declare its mutability, so newer
                    // versions get FLAG_IMMUTABLE and older ones get no flags.
                    val pendingIntentFlag = when {
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_IMMUTABLE
                        else -> 0
                    }

                    // The widget id serves as the request code, so each widget instance gets its
                    // own activity PendingIntent.
                    val pendingIntent: PendingIntent = PendingIntent.getActivity(
                        ctx, id, mainIntent, pendingIntentFlag
                    )
                    setOnClickPendingIntent(R.id.imageview, pendingIntent)


                    Intent(ctx, WidgetListService::class.java).apply {
                        // Stores the intent's own URI form as its data. Data is part of
                        // Intent.filterEquals, which the system uses to tell adapter intents
                        // apart.
                        data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                        setRemoteAdapter(R.id.listAlarm, this)
                    }

                    Intent(ctx, WidgetProvider::class.java).apply {
                        action = "widget_is_widget_click"
                        // The template is mutable from Android 12 because each list item's fill-in
                        // intent must merge its extras into it. An immutable template would drop
                        // them. All widgets share request code 0.
                        setPendingIntentTemplate(
                            R.id.listAlarm, PendingIntent.getBroadcast(ctx,
                                REQUEST_CODE, this, when {
                                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_MUTABLE
                                    else -> 0
                                })
                        )
                    }
                }

                appWidgetManager.updateAppWidget(id, views)
            }
        }

    /**
     * super.onReceive runs first, so the standard widget broadcasts such as updates are still
     * dispatched. Only intents that carry extras and the marker action go further.
     */
    override fun onReceive(context: Context, intent: Intent) =
        super.onReceive(context, intent).also {
            intent.extras?.takeIf {
                intent.isWidgetClick()
            }?.let {
                // The alarm id defaults to 0L when the extra is missing.
                val id = intent.getLongExtra("extra_alarm", 0L)
                // extra_item is checked first, so an intent that carries both extras opens the
                // editor. An intent that carries neither does nothing.
                when {
                    intent.hasExtra("extra_item") -> {
                        with(Intent(context, EditActivity::class.java)) {
                            putExtra("extra_alarm", id)
                            // A receiver context is not an activity, so NEW_TASK is required.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            context.startActivity(this)
                        }
                        AppMetrica.reportEvent("Будильник", mapOf("Редактирование" to "Из виджета"))
                    }
                    intent.hasExtra("extra_bell") -> {
                        // The toggle runs on the Default dispatcher in a fresh scope, so onReceive
                        // returns before it finishes.
                        CoroutineScope(Dispatchers.Default).launch {
                            AlarmToggle(context, id).toggle()
                        }
                        AppMetrica.reportEvent("Будильник", mapOf("Редактирование" to "Из виджета"))
                    }
                }
            }
        }

    private fun Intent.isWidgetClick() =
        action == "widget_is_widget_click"
}
