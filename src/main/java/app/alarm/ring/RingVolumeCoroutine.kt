package app.alarm.ring

import android.content.Context
import android.media.AudioManager
import com.dorlavan.alarmclock.ui.ring.RingActivity
import kotlinx.coroutines.CoroutineScope

internal class RingVolumeCoroutine(
    private val player: AlarmPlayer,
    private val activity: RingActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val intervalInMillis = activity.collectData().smoothnessSec.toInt() * 1000L

        // The started timer is stored on the player so that release() cancels it.
        player.timer = run {
            val aManager = player.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            val maxVolume = aManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)

            val currentVolume = aManager.getStreamVolume(AudioManager.STREAM_ALARM)

            // Current alarm volume as a whole percent of the maximum: 5 of 7 gives 71.
            val volumePercent = 100 * currentVolume / maxVolume
            // Tick interval per percent. For example, a smoothnessSec of 10 gives 10,000 ms / 71,
            // which is 140 ms. A muted stream (0 %) counts as 1 %, one tick for the whole ramp.
            val countDownInterval = intervalInMillis / volumePercent.coerceAtLeast(1)

            VolumeCountDownTimer(
                intervalInMillis,
                countDownInterval,
                player
            ).start()
        }
    }
}
