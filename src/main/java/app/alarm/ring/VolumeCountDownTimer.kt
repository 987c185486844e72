package app.alarm.ring

import android.os.CountDownTimer

/** Raises the player's volume from silent to full over millisInFuture, a step on each tick. */
internal class VolumeCountDownTimer(
    private val millisInFuture: Long,
    countDownInterval: Long,
    private val player: AlarmPlayer,
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        val volume = 1f - millisUntilFinished.toFloat() / millisInFuture
        player.setVolume(volume, volume)
    }

    override fun onFinish() {
        player.setVolume(1f, 1f)
    }
}
