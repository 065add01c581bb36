// Stand-in for the AppLovin SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicLong;

/** Bid tokens are plain strings; every load reports a received ad on the main looper, an empty ad token an error. */
public class AppLovinAdService {
    /** The error code the stand-in reports for a load it cannot serve. */
    public static final int NO_FILL = 204;

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    AppLovinAdService() {
    }

    public String getBidToken() {
        return "applovin-bid-token";
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        deliver(true, listener);
    }

    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        deliver(!TextUtils.isEmpty(adToken), listener);
    }

    /** Reports a new ad, or NO_FILL, to the listener on the main looper. */
    public static void deliver(final boolean fill, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (fill) {
                final long id = NEXT_ID.getAndIncrement();
                listener.adReceived(() -> id);
            } else {
                listener.failedToReceiveAd(NO_FILL);
            }
        });
    }
}
