/*
 * Sends the first_open analytics event once, guarded by a flag in default shared preferences read
 * through the global context. The flag is written before the event is logged, so a failure while
 * logging is not retried.
 */
package com.ixvoro.filemaster.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.amber.lib.config.GlobalConfig;
import com.pririvo.analytics.Analytics;

/**
 * Reports the first open of the install, once.
 */
public final class ReportHelper {
    public static final ReportHelper INSTANCE = new ReportHelper();

    private ReportHelper() {
    }

    public void sendFirstOpen() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("first_open_sent", false)) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_open_sent", true).apply();
        Analytics.logEvent(context, "first_open");
    }
}
