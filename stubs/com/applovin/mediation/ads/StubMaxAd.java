// Stand-in for the AppLovin MAX SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in helper behind MaxAdView, MaxInterstitialAd and MaxRewardedAd: a load on a non-empty unit id
 * reports a loaded ad whose revenue is {@link #setTestRevenue}'s value (0.001 USD by default), an empty
 * unit id a load error; ready until shown.
 */
public class StubMaxAd implements MaxAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile double testRevenue = 0.001;

    private final String adUnitId;
    private final MaxAdFormat format;
    private final double revenue;

    StubMaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.revenue = testRevenue;
    }

    /** The revenue (USD per impression) that later loaded ads carry. */
    public static void setTestRevenue(double revenue) {
        testRevenue = revenue;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public MaxAdFormat getFormat() {
        return format;
    }

    /** One full-screen or banner ad unit with its listener, extra parameters and loaded ad. */
    static class Unit {
        final String adUnitId;
        final MaxAdFormat format;
        final Map<String, String> extraParameters = new HashMap<>();
        MaxAdListener listener;
        StubMaxAd loaded;

        Unit(String adUnitId, MaxAdFormat format) {
            this.adUnitId = adUnitId;
            this.format = format;
        }

        void load(Runnable onLoaded) {
            MAIN.post(() -> {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (listener != null) {
                        listener.onAdLoadFailed(adUnitId, error(-5001, "Ad unit id is empty"));
                    }
                    return;
                }
                loaded = new StubMaxAd(adUnitId, format);
                if (onLoaded != null) {
                    onLoaded.run();
                }
                if (listener != null) {
                    listener.onAdLoaded(loaded);
                }
            });
        }

        /** Shows the loaded ad once: displayed, the extra step (video, reward), hidden. */
        void show(java.util.function.Consumer<StubMaxAd> during) {
            final StubMaxAd ad = loaded;
            loaded = null;
            MAIN.post(() -> {
                if (listener == null) {
                    return;
                }
                if (ad == null) {
                    listener.onAdDisplayFailed(null, error(-23, "Ad is not ready"));
                    return;
                }
                listener.onAdDisplayed(ad);
                if (during != null) {
                    during.accept(ad);
                }
                listener.onAdHidden(ad);
            });
        }
    }

    static MaxError error(final int code, final String message) {
        return new MaxError() {
            @Override
            public int getCode() {
                return code;
            }

            @Override
            public String getMessage() {
                return message;
            }
        };
    }
}
