// Stand-in for the ads SDK (not served): the ad source that the app component hands to
// AdLayout.setup. It serves no ads.
package com.dorlavan.ads

import android.content.Context

class AdsProvider(val context: Context)
