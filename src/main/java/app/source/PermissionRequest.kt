package app.source

import android.content.Intent

/**
 * One permission request: its [name], the texts the permission screen shows, and how it is
 * granted: the runtime [permissions] to ask for, or else the settings screen of [intent].
 */
class PermissionRequest(
    val name: String,
    val title: Int,
    val summary: Int,
    val permissions: Array<String>,
    val intent: Intent?,
    private val check: () -> Boolean,
) {
    val isGranted: Boolean get() = check()
}
