// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a plain replacement with no network.
package com.google.ads.mediation.admob;

/** The AdMob mediation adapter; callers only name its class to key their network extras. */
public final class AdMobAdapter {
}
