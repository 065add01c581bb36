/*
 * Process-wide running total of AdMob paid values, which is logged each time a value is added.
 */
package com.lanbelor.ads.admob.analytics;

import com.google.android.gms.ads.AdValue;
import com.lanbelor.ads.utils.AdLogger;

/**
 * Adds up the paid values AdMob reports, in micros of their currency.
 */
public final class AdValueTracker {
    private static final AdValueTracker INSTANCE = new AdValueTracker();
    private long totalMicros;

    private AdValueTracker() {
    }

    public static AdValueTracker getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that reports arriving together do not lose additions to the total; the
     * currency code only goes into the log line.
     */
    public synchronized void report(AdValue adValue) {
        totalMicros += adValue.getValueMicros();
        AdLogger.debug("admob paid value total micros: " + totalMicros + " " + adValue.getCurrencyCode());
    }
}
