package com.dorlavan.alarmclock.databinding

import android.view.View
import android.webkit.WebView
import com.dorlavan.alarmclock.R

/** View binding of layout/fr_not_work_alarm, written by hand (no binding generator runs here). */
class FrNotWorkAlarmBinding private constructor(val root: View, val webView: WebView) {
    companion object {
        fun bind(view: View): FrNotWorkAlarmBinding =
            FrNotWorkAlarmBinding(view, view.findViewById<WebView>(R.id.webView)!!)
    }
}
