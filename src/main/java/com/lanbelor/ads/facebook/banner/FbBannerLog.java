package com.lanbelor.ads.facebook.banner;

/**
 * Log tag of the Facebook native banner.
 */
final class FbBannerLog {

    private FbBannerLog() {
    }

    static String getTag() {
        return "FbNativeBannerAd";
    }
}
