package app.alarm.ring

import android.content.Context
import android.media.MediaPlayer
import android.os.CountDownTimer

class AlarmPlayer(
    val context: Context,
) : MediaPlayer() {

    var timer: CountDownTimer? = null

    init {
        // The sound repeats until the player is stopped.
        isLooping = true
    }

    /**
     * Loads the device's default alarm sound on the alarm stream (a preview of the alarm volume).
     * Blocking: call it off the main thread.
     */
    fun prepareAlarmSound() {
        setAudioAttributes(
            android.media.AudioAttributes.Builder()
                .setUsage(android.media.AudioAttributes.USAGE_ALARM)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        setDataSource(context, android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_ALARM))
        prepare()
    }

    /**
     * Cancels any volume timer before the player itself is released.
     */
    override fun release() {
        timer?.cancel()
        super.release()
    }
}
