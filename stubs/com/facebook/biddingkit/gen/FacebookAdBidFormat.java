// Stand-in for the Facebook Bidding Kit (not served by any registry here): a plain replacement with no network.
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    NATIVE, NATIVE_BANNER, INTERSTITIAL, REWARDED_VIDEO
}
