package app.alarm.ring

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.dorlavan.alarmclock.ui.ring.RingActivity
import kotlinx.coroutines.CoroutineScope

internal class RingSensorCoroutine(
    private val activity: RingActivity,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val settingsData = activity.collectData()
        // The shakePhone setting is kept as shakeAction, which ShakeDetector reads: 1 snoozes, 2
        // dismisses.
        val shakeAction = settingsData.shakePhone.toInt().also {
            activity.shakeAction = it
        }

        // Zero or less leaves shakes unused. sensorManager is set only when a linear acceleration
        // sensor exists.
        if (shakeAction > 0) {
            // Shake detection needs a linear acceleration sensor.
            val manager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            if (manager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION).isNotEmpty()) {
                activity.sensorManager = manager
            }
        }
    }
}
