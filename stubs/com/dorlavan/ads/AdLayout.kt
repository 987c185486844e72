// Stand-in for the ads SDK's banner view (the SDK is not served): after setup it shows a plain
// placeholder banner. It loads no ads and reports nothing.
package com.dorlavan.ads

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var needToReportImpression: Boolean = false

    companion object {
        /** Shows the placeholder banner in place of an ad from [adsProvider]. */
        @JvmStatic
        fun setup(adLayout: AdLayout, adsProvider: AdsProvider) {
            adLayout.removeAllViews()
            val banner = TextView(adLayout.context).apply {
                text = "Ad"
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                setBackgroundColor(Color.LTGRAY)
            }
            val height = (50 * adLayout.resources.displayMetrics.density).toInt()
            adLayout.addView(banner, LayoutParams(LayoutParams.MATCH_PARENT, height))
            adLayout.visibility = VISIBLE
        }

        @JvmStatic
        fun setNeedToReportImpression(adLayout: AdLayout, needToReportImpression: Boolean) {
            adLayout.needToReportImpression = needToReportImpression
        }
    }
}
