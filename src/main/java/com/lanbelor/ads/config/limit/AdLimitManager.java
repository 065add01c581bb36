/*
 * A process-wide singleton that keeps the application context and, on init, loads the stored limit
 * strategy JSON into memory; before init runs, the strategy is the empty string.
 */
package com.lanbelor.ads.config.limit;

import android.content.Context;

import com.lanbelor.ads.cache2.AdPreferences;

/**
 * Holds the ad limit strategy stored with the ad config.
 */
public final class AdLimitManager {
    private static AdLimitManager instance;
    private final Context context;
    private String strategyJson = "";

    private AdLimitManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two first callers can't create two instances; the context passed by any
     * later call is ignored.
     */
    public static synchronized AdLimitManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdLimitManager(context);
        }
        return instance;
    }

    public void init() {
        strategyJson = AdPreferences.getLimitStrategyDataJson(context);
    }
}
