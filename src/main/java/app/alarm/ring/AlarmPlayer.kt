package app.alarm.ring

import android.content.Context
import android.media.MediaPlayer
import android.os.CountDownTimer

internal class AlarmPlayer(
    val context: Context,
) : MediaPlayer() {

    var timer: CountDownTimer? = null

    init {
        // The sound repeats until the player is stopped.
        isLooping = true
    }

    /**
     * Cancels any volume timer before the player itself is released.
     */
    override fun release() {
        timer?.cancel()
        super.release()
    }
}
