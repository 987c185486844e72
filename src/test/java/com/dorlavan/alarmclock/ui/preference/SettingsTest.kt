package com.dorlavan.alarmclock.ui.preference

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import app.settings.FeedbackDialog
import com.dorlavan.alarmclock.R
import com.dorlavan.platform.yandexmetrica.ShareReceiver
import com.dorlavan.preference.AboutFragment
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLog
import util.appComponent

/** Settings, the not-work-alarm help page, the about screen, feedback and share (jobs 10, 11, 12, 15). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val host = NavHostFragment()

    init {
        // Analytics must be active, as every settings change, feedback answer and share is reported
        // (the App activates no AppMetrica yet); logs let the share test read the report.
        ShadowLog.stream = null
        AppMetrica.activate(activity, AppMetricaConfig.newConfigBuilder("00000000-0000-0000-0000-000000000000").withLogs().build())
    }

    /** The main nav graph hosted from the settings screen, as the home screen's settings item opens it. */
    private fun openSettings(): PreferenceFragment {
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host)
            .setPrimaryNavigationFragment(host).commitNow()
        val nav = host.navController
        nav.graph = nav.navInflater.inflate(R.xml.nav_main).apply { setStartDestination(R.id.settings_fragment) }
        idle()
        return current()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Fragment> current(): T = host.childFragmentManager.primaryNavigationFragment as T

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openAbout(): AboutFragment {
        openSettings().findPreference<Preference>("pref_about_app")!!.performClick()
        idle()
        return current()
    }

    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun changedSettingIsStoredAndReadBack() {
        val settings = openSettings()
        val preferences = settings.appComponent().preferencesProvider.get()
        val rising = settings.findPreference<ListPreference>(settings.getString(R.string.key_toup_alarm_volume))!!
        // As the list dialog does: the change listener first, then the value.
        assertTrue(rising.callChangeListener("60"))
        rising.value = "60"
        var stored: String? = null
        for (i in 0 until 200) {
            idle()
            stored = preferences.getString(settings.getString(R.string.key_toup_alarm_volume), null)
            if (stored == "60") break
            Thread.sleep(10)
        }
        assertEquals("60", stored)
    }

    @Test
    fun notWorkAlarmItemOpensHelpPage() {
        val settings = openSettings()
        settings.findPreference<Preference>(settings.getString(R.string.key_not_work_alarm))!!.performClick()
        idle()
        val help = current<NotWorkAlarmFragment>()
        val webView = help.requireView().findViewById<WebView>(R.id.webView)
        assertEquals("https://alarmclock.example/notifications-not-working/", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun aboutButtonsAndPrivacyMenuStartTheirIntents() {
        val about = openAbout()
        about.binding.rateButton.performClick()
        assertEquals(about.getString(R.string.rate_app_url), chosen(started()).dataString)
        about.binding.sendComment.performClick()
        assertEquals("http://play.google.com/store/search?q=pub:Example Developer", chosen(started()).dataString)
        about.binding.help.performClick()
        val share = started()
        // The chooser reports the chosen app to ShareReceiver through this broadcast.
        val receiver = Intent(activity, ShareReceiver::class.java).setAction("action_share")
        assertEquals("Рассказать друзьям", shadowOf(PendingIntent.getBroadcast(activity, 0, receiver,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)).savedIntent.getStringExtra("extra_type_share"))
        assertEquals("https://play.google.com/store/apps/details?id=com.dorlavan.alarmclock",
            chosen(share).getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(about.onMenuItemSelected(RoboMenuItem(R.id.privacyPolicy)))
        assertEquals(about.getString(R.string.privacy_policy_url), started().dataString)
    }

    private fun chosen(chooser: Intent): Intent {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /** Opens the feedback dialog from the about screen and answers "No" with [text]. */
    private fun answerNo(text: String) {
        openAbout().binding.versionButton.performClick()
        idle()
        val dialog = host.childFragmentManager.fragments.filterIsInstance<FeedbackDialog>().single()
        dialog.binding.negativeButton.performClick()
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
    }

    @Test
    fun feedbackNoWithEmptyTextDoesNothing() {
        answerNo("")
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun shareReceiverReportsChosenApp() {
        ShareReceiver().onReceive(activity, Intent("action_share")
            .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "com.example.chat.Share"))
            .putExtra("extra_type_share", "about"))
        var logged = false
        for (i in 0 until 300) {
            idle()
            logged = ShadowLog.getLogs().any { it.msg.contains("com.example.chat") }
            if (logged) break
            Thread.sleep(10)
        }
        assertTrue(logged)
    }
}
