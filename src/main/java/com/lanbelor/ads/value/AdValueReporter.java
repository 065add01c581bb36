package com.lanbelor.ads.value;

import com.lanbelor.ads.admob.analytics.AdEventTracker;
import com.lanbelor.ads.core.ad.AbstractAd;

/**
 * Sends the value of one impression: the ad's eCPM spread over a thousand impressions, in US
 * dollars.
 */
public final class AdValueReporter {

    private AdValueReporter() {
    }

    public static void report(AbstractAd ad) {
        double revenue = ad.getController().getRevenue();
        if (revenue > 0) {
            AdEventTracker.sendValueEvent("user_ad_value_new", revenue, "USD");
        }
    }
}
