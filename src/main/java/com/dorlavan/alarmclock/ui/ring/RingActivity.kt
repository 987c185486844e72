/*
 * Runs the full-screen alarm ringing screen, which shows over the lock screen and turns the screen
 * on. onCreate shows the current time, makes the touch view draggable, launches RingStartCoroutine
 * on the IO dispatcher and then blocks on prepareRinging. startRinging shows the label, starts a
 * repeating vibration if the alarm asks for one, and plays the tone through the injected player,
 * optionally starting silent and then raising the volume. Dropping the touch view past the top or
 * bottom target calls onSwipedUp or onSwipedDown, and snooze and dismiss call those same methods.
 * onDestroy releases the player and cancels the vibration.
 */
package com.dorlavan.alarmclock.ui.ring

import android.app.KeyguardManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.text.format.DateFormat
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.lifecycle.lifecycleScope
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import app.alarm.data.AlarmWidgetUpdater
import app.alarm.data.AppPreferenceEntity
import component.AppComponentHolder
import databinding.ActivityRingBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import app.alarm2.Alarm
import app.alarm.ring.AlarmPlayer
import app.alarm.ring.RingLabelCoroutine
import app.alarm.ring.RingStartCoroutine
import app.alarm.ring.ShakeDetector
import loader.AlarmDataLoader
import ringing.handleVolumeKey
import ringing.prepareRinging
import ringing.raiseVolume
import ringing.swipeDownDone
import ringing.swipeDownTask
import ringing.swipeUpDone
import ringing.swipeUpTask
import tasks.runThen
import util.showSnackBar
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
class RingActivity : Hilt_RingActivity(), View.OnTouchListener {

    /**
     * Dagger's Lazy builds the player on the first get(). onDestroy also calls get(), so a player
     * is created there even for a silent alarm.
     */
    @Inject
    lateinit var mediaPlayer: Lazy<AlarmPlayer>

    @Inject
    lateinit var widgetUpdater: AlarmWidgetUpdater

    val binding by lazy { ActivityRingBinding.inflate(layoutInflater) }

    var shakeAction: Int? = null

    /**
     * Offset from the finger's raw screen position to the view's position, taken at touch down so
     * the view follows the finger without jumping. For example, view.x 100 and rawX 130 give dX
     * -30, and moving the finger to 200 puts the view at 170.
     */
    private var dX = 0f
    private var dY = 0f

    /**
     * Position at touch down, restored when the view is dropped outside both targets.
     */
    private var originalX = 0f
    private var originalY = 0f

    /**
     * lateinit, so startRinging throws if it runs before alarm has been assigned.
     */
    lateinit var alarm: Alarm

    /**
     * Kept only so onDestroy can cancel the endlessly repeating waveform. It stays null when the
     * alarm does not vibrate.
     */
    private var vibrator: Vibrator? = null

    /**
     * This class never assigns sensorManager, so onResume registers the shake listener only once
     * it has been set from outside.
     */
    private val sensorListener = ShakeDetector(this)
    var sensorManager: SensorManager? = null

    companion object {
        const val NO_ACTION = 0
    }

    /**
     * Returning true consumes every event, which is what lets MOVE and UP keep arriving after
     * DOWN.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                originalX = view.x
                originalY = view.y

                dX = view.x - event.rawX
                dY = view.y - event.rawY
            }

            MotionEvent.ACTION_MOVE -> {
                // A zero duration makes the view jump straight under the finger.
                view.animate()
                    .x(event.rawX + dX)
                    .y(event.rawY + dY)
                    .setDuration(0)
                    .start()
            }

            MotionEvent.ACTION_UP -> {
                // Dropped above the top target or below the bottom target triggers an action,
                // anywhere else the view snaps back
                when {
                    // The up case is checked first, so a view that overlaps both targets counts as
                    // a swipe up. For example, with topTarget.bottom at 200, dropping at y 150
                    // snoozes.
                    view.y < binding.topTarget.bottom -> {
                        onSwipedUp()
                    }

                    view.y + view.height > binding.bottomTarget.top -> {
                        onSwipedDown()
                    }

                    else -> {
                        view.animate()
                            .x(originalX)
                            .y(originalY)
                            .setDuration(500)
                            .start()
                    }
                }

                // Reports the gesture as a click, as touch listeners are expected to do for
                // accessibility.
                view.performClick()
            }

        }
        return true
    }

    /**
     * first() reads the currently stored settings once and then stops collecting.
     */
    suspend fun collectData(): AppPreferenceEntity = AppComponentHolder.of(this).appPreferences.get().let { AlarmDataLoader(it.dataStore.data, it, 1).first() }

    /** Rings the alarm that RingStartCoroutine has loaded into [alarm]. */
    suspend fun startRinging() {
        // The label is shown on the main thread rather than the IO thread this function runs on.
        withContext(Dispatchers.Main, RingLabelCoroutine(this@RingActivity))

        if (alarm.isVibrate) {
            val sdk = Build.VERSION.SDK_INT
            vibrator = if (sdk >= Build.VERSION_CODES.S) {
                val vibratorManager =
                    getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
                vibratorManager.defaultVibrator
            } else {
                @Suppress("deprecation")
                getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            }

            // The timings alternate off and on, starting with off: wait 1000 ms, buzz 200, pause
            // 200, buzz 200. Repeat index 0 loops this 1600 ms cycle until cancel().
            val timings = longArrayOf(1000, 200, 200, 200)
            if (sdk >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createWaveform(timings, 0))
            } else {
                @Suppress("deprecation")
                vibrator?.vibrate(timings, 0)
            }
        }

        // An alarm with no tone chosen rings the default tone, as the edit screen shows it.
        val tonePath = alarm.tonePath.ifEmpty {
            // Passes the system default alarm URI, as a string, to getDefaultTone.
            AppComponentHolder.of(this).appPreferences.get()
                .getDefaultTone(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString())
        }

        // A silent alarm plays no sound at all
        if (tonePath == "nothing") return

        // Any failure from setting the attributes through start(), such as an unreadable URI, is
        // caught and its text shown in a snackbar. Vibration that has already started goes on.
        mediaPlayer.get().runCatching {
            // The alarm usage is set before the data source and prepare().
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build()
            )

            setDataSource(this@RingActivity, Uri.parse(tonePath))

            prepare()

            // Starting at zero volume, before start(), keeps the first sound from being loud.
            // raiseVolume then gets the player and this activity on the main thread.
            if (alarm.isSmoothness) {
                setVolume(0f, 0f)
            }

            start()

            if (alarm.isSmoothness) {
                withContext(Dispatchers.Main) { raiseVolume(this@runCatching, this@RingActivity) }
            }
        }.exceptionOrNull()?.let {
            binding.root.showSnackBar(it.toString())
        }
    }

    @Suppress("deprecation")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 27 the activity's own lock-screen methods are used. Older versions use the
        // equivalent window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        setContentView(binding.root)

        // Follows the system 24-hour setting, for example 07:05 against 7:05 AM. The time is set
        // once and is not updated afterwards.
        binding.timeText.text = (
                if (DateFormat.is24HourFormat(this)) SimpleDateFormat("HH:mm", Locale.getDefault())
                else SimpleDateFormat("h:mm a", Locale.getDefault())
                ).format(Calendar.getInstance().time)

        binding.touchView.setOnTouchListener(this)

        // Fades from invisible to opaque every second without end. Both hints share the one
        // animation, so they pulse together.
        val alphaAnim: Animation = AlphaAnimation(0f, 1f).apply {
            repeatCount = Animation.INFINITE
            duration = 1000
        }
        binding.upHint.startAnimation(alphaAnim)
        binding.downHint.startAnimation(alphaAnim)

        // Started in lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO, block = RingStartCoroutine(this@RingActivity))

        // runBlocking holds the main thread until prepareRinging returns.
        runBlocking { prepareRinging(this@RingActivity) }
    }

    override fun onStart() {
        super.onStart()

        // From API 30 both bar types are hidden, and a swipe brings them back only for a moment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.apply {
                hide(WindowInsets.Type.statusBars())
                hide(WindowInsets.Type.navigationBars())
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("deprecation")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    )
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the player and stops the looping vibration when the screen goes away.
        mediaPlayer.get().release()
        vibrator?.cancel()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            // Both volume keys are consumed here, so whatever happens next is decided by
            // handleVolumeKey and not by the system.
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> {
                runBlocking { handleVolumeKey(this@RingActivity, keyCode, event) }
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    // Gives the volume key handler access to the default key handling
    fun dispatchKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Calls the superclass directly, skipping the override above, so the handler can fall back
        // to normal key handling without recursing.
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        // Registered in onResume and removed in onPause, so shakes are sensed only while the
        // screen is in the foreground.
        sensorManager?.let {
            it.registerListener(
                sensorListener,
                it.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION),
                SensorManager.SENSOR_DELAY_GAME
            )
        }
    }

    override fun onPause() {
        super.onPause()

        sensorManager?.unregisterListener(sensorListener)
    }

    fun onSwipedUp() {
        // Every drop launches a new coroutine that hands the task and the completion step to
        // runThen.
        lifecycleScope.launch(Dispatchers.IO) {
            runThen({ swipeUpTask(this@RingActivity) }, { swipeUpDone(this@RingActivity) })
        }
    }

    fun onSwipedDown() {
        lifecycleScope.launch(Dispatchers.IO) {
            runThen({ swipeDownTask(this@RingActivity) }, { swipeDownDone(this@RingActivity) })
        }
    }

    // A volume key, a shake or the auto-dismiss timer acts as the matching swipe.
    fun snooze() = onSwipedUp()

    /**
     * A drop below the bottom target, and any caller of dismiss, takes this same path.
     */
    fun dismiss() = onSwipedDown()

}
