/*
 * Handles the chooser callback sent after a share and reports to AppMetrica where the share
 * started and which app was picked. Any other action is ignored.
 */
package com.dorlavan.platform.yandexmetrica

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import io.appmetrica.analytics.AppMetrica

class ShareReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "action_share" -> {
                val application = with(intent) {
                    when {
                        // Before Android 13 the untyped getParcelableExtra is used. From Android
                        // 13 the class-typed overload is used instead.
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
                        else -> getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
                    }
                }
                val typeShare = intent.getStringExtra("extra_type_share")

                // Either value is null when its extra is absent, and it is reported that way.
                AppMetrica.reportEvent(
                    "Поделиться",
                    mapOf("Место вызова" to typeShare,
                        "Приложение" to application?.packageName)
                )
            }
        }
    }
}
