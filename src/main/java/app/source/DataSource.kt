/*
 * Keeps the permission requests in a map keyed by name, built once when the object is created;
 * each request's check runs again whenever isGranted is read, so a grant made in system settings
 * shows up on the next read.
 */
package app.source

import android.Manifest
import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.dorlavan.alarmclock.R

/**
 * The permission requests the app knows, by the names the home screen asks for: the notification
 * permission (API 33+), exact alarms (API 31+) and ignoring battery optimisation (API 23+).
 * Below its API level a request counts as granted.
 */
class DataSource(val context: Context) {

    /**
     * associateBy keeps the last request for a duplicate name; the three names here are distinct.
     */
    val requests: Map<String, PermissionRequest> = listOf(
        PermissionRequest(
            "NotificationPermission", R.string.permission_notification_title,
            R.string.permission_notification_summary, arrayOf(Manifest.permission.POST_NOTIFICATIONS), null
        ) {
            // The SDK check comes first, so checkSelfPermission is only reached where the
            // permission exists.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        },
        PermissionRequest(
            "AlarmPermission", R.string.permission_alarm_title, R.string.permission_alarm_summary,
            emptyArray(), Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, packageUri())
        ) {
            // The || guards canScheduleExactAlarms, which exists only from API 31; this grant
            // comes from the settings screen, so permissions is empty.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).canScheduleExactAlarms()
        },
        PermissionRequest(
            "BatteryPermission", R.string.permission_battery_title, R.string.permission_battery_summary,
            emptyArray(), Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, packageUri())
        ) {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                    .isIgnoringBatteryOptimizations(context.packageName)
        },
    ).associateBy { it.name }

    /**
     * The package: URI points both settings intents at this app.
     */
    private fun packageUri(): Uri = Uri.parse("package:" + context.packageName)
}
