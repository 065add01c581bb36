// Stand-in for Yandex Mobile Ads (not served by any registry here): a plain replacement with no network.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {
    private static boolean debugErrorIndicator;
    private static boolean logging;
    private static boolean userConsent;

    private MobileAds() {
    }

    public static void enableDebugErrorIndicator(boolean enabled) {
        debugErrorIndicator = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public static void setUserConsent(boolean consent) {
        userConsent = consent;
    }

    /** Reports completion on the main looper. */
    public static void initialize(Context context, final InitializationListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
        }
    }
}
