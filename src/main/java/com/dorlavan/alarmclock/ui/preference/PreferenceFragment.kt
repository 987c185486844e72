/*
 * Builds the settings screen on top of AppPreferences, which serves as the preference data store.
 * Dependencies are created in onAttach, which runs before onCreatePreferences, so dataStore is
 * ready when the preferences are inflated. Moving the alarm volume slider sets the system alarm
 * stream and plays a preview through AlarmPlayer; the preview is paused in onPause and the player
 * is released in onDestroy. The screen also hides shake-to-snooze when the device has no
 * linear-acceleration sensor, fills the stopwatch and volume-ramp lists, and colors the "not
 * working" entry red and links it to the help page.
 */
package com.dorlavan.alarmclock.ui.preference

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference
import app.settings.SettingsFragmentBase
import com.dorlavan.alarmclock.R
import dagger.internal.DoubleCheck
import app.alarm.data.AppPreferences
import injection.ComponentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.alarm.ring.AlarmPlayer
import sensor.SensorHelper
import util.appComponent

class PreferenceFragment : SettingsFragmentBase() {
    lateinit var dataStore: AppPreferences
    lateinit var mediaPlayer: AlarmPlayer
    lateinit var sensorHelper: SensorHelper

    /**
     * Becomes true once the sound is prepared, so later volume changes only call start().
     */
    var previewStarted: Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = appComponent()
        // analytic is declared in the base class; DoubleCheck.lazy builds it at most once, on
        // first use.
        analytic = DoubleCheck.lazy(ComponentProvider(component, 8))
        dataStore = component.preferencesProvider.get()
        val appContext = component.context
        // Both are built on the application context, not this fragment's.
        mediaPlayer = AlarmPlayer(appContext)
        sensorHelper = SensorHelper(appContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player created in onAttach.
        mediaPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        // Pauses the preview when the screen leaves the foreground; because previewStarted stays
        // true, the next volume change resumes it with start().
        if (mediaPlayer.isPlaying) {
            mediaPlayer.pause()
        }
    }

    override fun onPreferenceChanged(preference: Preference, newValue: Any) {
        super.onPreferenceChanged(preference, newValue)

        if (preference.key == getString(R.string.key_stopwatch_shake_to_stop)) {
            // Launched in the view's lifecycle scope, so the refresh is cancelled if the view is
            // destroyed.
            viewLifecycleOwner.lifecycleScope.launch {
                sensorHelper.refresh()
            }
        } else if (preference.key == getString(R.string.key_alarm_volume)) {
            val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // newValue is the slider's integer, turned into the stream index through its string
            // form; flags of 0 ask the system for no volume UI or sound.
            audioManager.setStreamVolume(
                AudioManager.STREAM_ALARM,
                newValue.toString().toInt(),
                0
            )
            if (!previewStarted) {
                // The first change prepares the sound off the main thread and then starts it.
                lifecycleScope.launch(Dispatchers.IO) {
                    mediaPlayer.prepareAlarmSound()
                    previewStarted = true
                    mediaPlayer.start()
                }
            } else {
                mediaPlayer.start()
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Set before inflating, so every preference from the XML reads and writes through
        // dataStore instead of SharedPreferences.
        preferenceManager.preferenceDataStore = dataStore
        setPreferencesFromResource(R.xml.preferences, rootKey)
        // Called after inflation, so the base method runs against the preferences loaded from XML.
        super.onCreatePreferences(savedInstanceState, rootKey)

        val stopWatchShakePreference: SwitchPreference? =
            findPreference(getString(R.string.key_stopwatch_shake_to_stop))
        // Routes toggles to onPreferenceChanged, where they trigger sensorHelper.refresh().
        stopWatchShakePreference?.onPreferenceChangeListener = this

        val sensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensorList = sensorManager.getSensorList(Sensor.TYPE_LINEAR_ACCELERATION)
        // Without a linear-acceleration sensor, shake-to-snooze could never fire, so its entry is
        // hidden.
        if (sensorList.isEmpty()) {
            findPreference<Preference>(getString(R.string.key_shake_to_snooze))?.isVisible = false
        }

        val minutesLocaleString = getString(R.string.minutes)
        val secondsLocaleString = getString(R.string.seconds)

        val stopWatchDelayPreference =
            findPreference<ListPreference>(getString(R.string.key_stopwatch_stop_time_on_cycle))
        stopWatchDelayPreference?.let {
            it.entries = arrayOf(
                "30 $secondsLocaleString",
                "2 $minutesLocaleString",
                "5 $minutesLocaleString"
            )
            // Values are seconds and match the entries by position: "2 minutes" maps to "120" and
            // "5 minutes" to "300".
            it.entryValues = arrayOf("30", "120", "300")
        }

        val toUpVolumePreference =
            findPreference<ListPreference>(getString(R.string.key_toup_alarm_volume))
        toUpVolumePreference?.let {
            it.entries = arrayOf(
                getString(R.string.off),
                "30 $secondsLocaleString",
                "1 $minutesLocaleString",
                "5 $minutesLocaleString"
            )
            // "0" stands for the off entry, and "1 minute" maps to "60"; both arrays must have the
            // same length.
            it.entryValues = arrayOf("0", "30", "60", "300")
        }

        val notWorkAlarm = findPreference<Preference>(getString(R.string.key_not_work_alarm))
        notWorkAlarm?.let { alarmPrf ->
            val notWorkAlarmString = alarmPrf.title.toString() + " "
            val notWorkAlarmSpannable = SpannableString(notWorkAlarmString)
            notWorkAlarmSpannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(alarmPrf.context, R.color.red_400)
                ), 0, notWorkAlarmSpannable.length, 0
            )
            alarmPrf.title = notWorkAlarmSpannable
            alarmPrf.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                findNavController().navigate(R.id.action_not_work_alarm)
                true
            }
        }

        val alarmVolume = findPreference<SeekBarPreference>(getString(R.string.key_alarm_volume))
        alarmVolume?.let {
            val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // The slider range follows the system alarm stream; its minimum can only be read from
            // API 28 onward, so on older versions the preference's own minimum is kept.
            it.max = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                it.min = audioManager.getStreamMinVolume(AudioManager.STREAM_ALARM)
            }

            val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
            // Starts from the current system alarm volume, so changes made outside the app show up
            // here.
            it.value = currentVolume
            it.onPreferenceChangeListener = this
        }
    }
}
