// Stand-in for the ads SDK (not served): the ad event that ApplicationGlobal.sendAdImpression reports.
package com.dorlavan.shared_lib.ads;

public class AdEvent
{
}
