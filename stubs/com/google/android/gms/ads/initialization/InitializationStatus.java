// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a plain replacement with no network.
package com.google.android.gms.ads.initialization;

/** The result of MobileAds.initialize; the stand-in holds no per-adapter detail. */
public class InitializationStatus {
}
