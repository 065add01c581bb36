package com.lanbelor.ads.analytics;

/**
 * Holds the one AdPvAnalytics of the process.
 */
public final class AdPvAnalyticsProvider {
    private static final AdPvAnalytics INSTANCE = new AdPvAnalytics();

    private AdPvAnalyticsProvider() {
    }

    public static AdPvAnalytics getInstance() {
        return INSTANCE;
    }
}
