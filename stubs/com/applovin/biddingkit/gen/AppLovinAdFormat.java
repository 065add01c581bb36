// Stand-in for the AppLovin bidding kit (not served by any registry here): a plain replacement with no network.
package com.applovin.biddingkit.gen;

public enum AppLovinAdFormat {
    BANNER, INTERSTITIAL, REWARDED_VIDEO;

    /** The format for an ad type code of the callers (2 banner, 3 interstitial, 4 rewarded); null for others. */
    public static AppLovinAdFormat fromAdType(int adType) {
        switch (adType) {
            case 2:
                return BANNER;
            case 3:
                return INTERSTITIAL;
            case 4:
                return REWARDED_VIDEO;
            default:
                return null;
        }
    }
}
