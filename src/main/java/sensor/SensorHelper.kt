package sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Keeps the linear acceleration sensor that shake detection needs. */
class SensorHelper(context: Context) {
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /** The linear acceleration sensor, or null when the device has none. */
    var sensor: Sensor? = null
        private set

    /** Looks the sensor up again, off the main thread, after a shake setting changed. */
    suspend fun refresh() {
        sensor = withContext(Dispatchers.Default) {
            sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
        }
    }
}
