package app.alarm.ring

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.dorlavan.alarmclock.ui.ring.RingActivity
import kotlin.math.sqrt

/**
 * Turns acceleration readings into shakes that snooze or dismiss, according to the activity's
 * shakeAction.
 */
internal class ShakeDetector(
    private val activity: RingActivity
) : SensorEventListener {

    @Suppress("MagicNumber")
    internal companion object {

        // Timeout (in ms) reset the shake count to zero (0).
        private const val TIMEOUT = 3_000L

        // The minimum delay between events.
        private const val MIN_DELAY = 500L

        // The g-force above which a movement counts as a shake.
        private const val THRESHOLD = 2.7f
    }

    private var shakeCount = 0

    private var lastShakeTime: Long = 0L

    override fun onAccuracyChanged(
        sensor: Sensor,
        accuracy: Int
    ) {
    }

    override fun onSensorChanged(event: SensorEvent) {
        val floatArray = event.values

        val x = floatArray[0]
        val y = floatArray[1]
        val z = floatArray[2]

        val gX = x / SensorManager.GRAVITY_EARTH
        val gY = y / SensorManager.GRAVITY_EARTH
        val gZ = z / SensorManager.GRAVITY_EARTH

        // Magnitude in g. For example, (0, 0, 29.4) m/s² gives about 3 g, which is above the 2.7
        // threshold.
        val gForce = sqrt(gX * gX + gY * gY + gZ * gZ)
        if (gForce <= THRESHOLD) return

        // Ignore shake events too close to one another (500ms).
        val now = System.currentTimeMillis()
        // Readings within 500 ms of the last counted shake are dropped without moving
        // lastShakeTime.
        if (lastShakeTime + MIN_DELAY > now) {
            return
        }

        // Reset the shake count after 3 seconds of no shakes.
        if (lastShakeTime + TIMEOUT < now) shakeCount = 0

        lastShakeTime = now
        shakeCount++

        if (shakeCount > 1) return

        // Other shakeAction values do nothing.
        when (activity.shakeAction) {
            1 -> activity.snooze()
            2 -> activity.dismiss()
        }
    }
}
