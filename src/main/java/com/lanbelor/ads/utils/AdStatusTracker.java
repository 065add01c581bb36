package com.lanbelor.ads.utils;

import android.content.Context;

/**
 * Keeps the app context the SDK's status reports use.
 */
public final class AdStatusTracker {
    private static final AdStatusTracker INSTANCE = new AdStatusTracker();
    private Context context;

    private AdStatusTracker() {
    }

    public static AdStatusTracker getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
