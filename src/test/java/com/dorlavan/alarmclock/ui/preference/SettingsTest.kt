/*
 * Moves through the home menu into settings and the screens reached from it. This covers the help
 * page, the about screen with its rate, comment, share and privacy actions, and the feedback
 * dialog. Screens are reached by clicking menu items or preferences, and the nav host's primary
 * fragment is then read. Started activities are taken one at a time from the shadow activity, with
 * chooser intents unwrapped by chosen(). The share receiver's analytics report is checked with a
 * static spy on AppMetrica.
 */
package com.dorlavan.alarmclock.ui.preference

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import app.settings.FeedbackDialog
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.ui.MainActivity
import com.dorlavan.platform.yandexmetrica.ShareReceiver
import com.dorlavan.preference.AboutFragment
import io.appmetrica.analytics.AppMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import util.appComponent

/** Settings, the not-work-alarm help page, the about screen, feedback and share (jobs 10, 11, 12, 15). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Built at construction; JUnit creates a new instance per test, so each test gets a fresh
     * activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** The settings screen, opened from the home screen's menu. */
    private fun openSettings(): PreferenceFragment {
        // Idling lets navigation commit, so current() then returns the settings fragment.
        shadowOf(activity).clickMenuItem(R.id.settings)
        idle()
        return current()
    }

    private fun waitFor(done: () -> Boolean) {
        // Up to 300 rounds of idling and a 10 ms sleep, then it fails by assertion.
        for (i in 0 until 300) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> current(): T = host.childFragmentManager.primaryNavigationFragment as T

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openAbout(): AboutFragment {
        val item = openSettings().findPreference<Preference>("pref_about_app")!!
        // The about item's summary is "1.0", the same string the feedback subject ends with.
        assertEquals("1.0", item.summary)
        item.performClick()
        idle()
        return current()
    }

    /**
     * Each call takes the next started intent, returning null once none are left.
     */
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun changedSettingIsStoredAndReadBack() {
        val settings = openSettings()
        val key = settings.getString(R.string.key_toup_alarm_volume)
        val preferences = settings.appComponent().preferencesProvider.get()
        val rising = settings.findPreference<ListPreference>(key)!!
        // As the list dialog does: the change listener first, then the value.
        assertTrue(rising.callChangeListener("60"))
        rising.value = "60"
        // The value reaches the preferences asynchronously, so it is polled.
        waitFor { preferences.getString(key, null) == "60" }
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        // The reopened screen reads the value back from storage.
        assertEquals("60", openSettings().findPreference<ListPreference>(key)!!.value)
    }

    @Test
    fun volumeSliderSetsAlarmStreamAndPlaysPreview() {
        val tone = DataSource.toDataSource(activity, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
        // Registers the default alarm tone so the preview player can prepare it under Robolectric.
        ShadowMediaPlayer.addMediaInfo(tone, ShadowMediaPlayer.MediaInfo(1000, 0))
        val settings = openSettings()
        val volume = settings.findPreference<SeekBarPreference>(settings.getString(R.string.key_alarm_volume))!!
        val audio = activity.getSystemService(AudioManager::class.java)!!
        // Two levels show that each change sets the alarm stream and restarts the preview.
        for (level in listOf(3, 5)) {
            assertTrue(volume.callChangeListener(level))
            assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_ALARM))
            waitFor { settings.mediaPlayer.isPlaying }
            // Pausing lets the next round see a fresh start of playback.
            settings.mediaPlayer.pause()
        }
        // The preview plays the default alarm tone.
        assertEquals(tone, shadowOf(settings.mediaPlayer).dataSource)
    }

    @Test
    fun notWorkAlarmItemOpensHelpPage() {
        val settings = openSettings()
        settings.findPreference<Preference>(settings.getString(R.string.key_not_work_alarm))!!.performClick()
        idle()
        val help = current<NotWorkAlarmFragment>()
        // The help fragment's WebView must have loaded this page address.
        val webView = help.requireView().findViewById<WebView>(R.id.webView)
        assertEquals("https://alarmclock.example/notifications-not-working/", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun aboutButtonsAndPrivacyMenuStartTheirIntents() {
        val about = openAbout()
        // The rate and comment buttons each start a chooser; chosen() unwraps the view intent
        // inside.
        about.binding.rateButton.performClick()
        assertEquals(about.getString(R.string.rate_app_url), chosen(started()).dataString)
        about.binding.sendComment.performClick()
        assertEquals("http://play.google.com/store/search?q=pub:Example Developer", chosen(started()).dataString)
        about.binding.help.performClick()
        val share = started()
        // The chooser reports the chosen app to ShareReceiver through this broadcast.
        val receiver = Intent(activity, ShareReceiver::class.java).setAction("action_share")
        // FLAG_NO_CREATE returns only a PendingIntent that already exists with an equal intent and
        // request code 0. Its saved intent carries the share place.
        assertEquals("Рассказать друзьям", shadowOf(PendingIntent.getBroadcast(activity, 0, receiver,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)).savedIntent.getStringExtra("extra_type_share"))
        assertEquals("https://play.google.com/store/apps/details?id=com.dorlavan.alarmclock",
            chosen(share).getStringExtra(Intent.EXTRA_TEXT))
        // The privacy item starts its page directly, without a chooser.
        assertTrue(about.onMenuItemSelected(RoboMenuItem(R.id.privacyPolicy)))
        assertEquals(about.getString(R.string.privacy_policy_url), started().dataString)
    }

    private fun chosen(chooser: Intent): Intent {
        // Fails on anything but a chooser, then returns the wrapped EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    private fun openFeedback(): FeedbackDialog {
        // The version button opens the feedback dialog.
        openAbout().binding.versionButton.performClick()
        idle()
        // The dialog is added to the nav host's child fragments, not as a navigation destination.
        return host.childFragmentManager.fragments.filterIsInstance<FeedbackDialog>().single()
    }

    @Test
    fun feedbackYesOpensStorePage() {
        // "Yes" opens the store page through a chooser.
        openFeedback().binding.positiveButton.performClick()
        assertEquals(activity.getString(R.string.rate_app_url), chosen(started()).dataString)
    }

    /** Opens the feedback dialog from the about screen and answers "No" with [text]. */
    private fun answerNo(text: String) {
        val dialog = openFeedback()
        dialog.binding.negativeButton.performClick()
        // "No" reveals the text field before anything is sent.
        assertEquals(View.VISIBLE, dialog.binding.editText.visibility)
        dialog.binding.editText.setText(text)
        (dialog.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun feedbackNoWithTextStartsMailChooser() {
        answerNo("Too quiet")
        val mail = chosen(started())
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertEquals("Too quiet", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString())
        // The mail subject ends with the version in parentheses.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("(1.0)"))
    }

    @Test
    fun feedbackNoWithEmptyTextDoesNothing() {
        answerNo("")
        // Empty text starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun shareReceiverReportsChosenApp() {
        // The real library call runs (it throws while AppMetrica is not active); the spy records it.
        Mockito.mockStatic(AppMetrica::class.java, Mockito.CALLS_REAL_METHODS).use { metrica ->
            ShareReceiver().onReceive(activity, Intent("action_share")
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "com.example.chat.Share"))
                .putExtra("extra_type_share", "about"))
            // The event must name the chosen package from EXTRA_CHOSEN_COMPONENT and the place
            // from the extra; closing the static mock restores AppMetrica.
            metrica.verify { AppMetrica.reportEvent("Поделиться", mapOf("Место вызова" to "about", "Приложение" to "com.example.chat")) }
        }
    }
}
