/*
 * Shows a help page in a WebView, choosing the Russian or the default address from the device
 * language. Link taps never load inside the page; they go to the navigation controller instead.
 * The Back key steps back through the page history before normal back handling takes over.
 */
package com.dorlavan.alarmclock.ui.preference

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dorlavan.alarmclock.R
import com.dorlavan.alarmclock.databinding.FrNotWorkAlarmBinding
import java.util.Locale
import viewbinding.viewBinding

class NotWorkAlarmFragment : Fragment(R.layout.fr_not_work_alarm) {
    private val binding by viewBinding { FrNotWorkAlarmBinding.bind(requireView()) }

    override fun onDestroyView() {
        super.onDestroyView()
        binding.webView.destroy()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest?
            ): Boolean {
                // Each URL is passed to the navigation graph as a deep link, and returning true
                // cancels the WebView load even when the request is null.
                request?.url?.let {
                    findNavController().navigate(it)
                }
                return true
            }
        }
        binding.webView.setOnKeyListener { _: View?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && binding.webView.canGoBack()) {
                binding.webView.goBack()
                return@setOnKeyListener true
            }
            false
        }
        // Compares only the language code, so both ru-RU and ru-UA load URL_RU.
        if (Locale.getDefault().language == "ru") {
            binding.webView.loadUrl(URL_RU)
        } else {
            binding.webView.loadUrl(URL)
        }
    }

    companion object {
        private const val URL = "https://alarmclock.example/notifications-not-working/"
        private const val URL_RU = "https://alarmclock.example/notifications-not-working-ru/"
    }
}
