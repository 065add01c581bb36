// Stand-in for Yandex Mobile Ads (not served by any registry here): a plain replacement with no network.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

/** Loaded on a non-empty ad unit id until shown; show reports shown, impression, dismissed. */
public class InterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String adUnitId;
    private InterstitialAdEventListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailedToLoad(new AdRequestError(AdRequestError.INVALID_REQUEST, "Ad unit id is empty"));
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * In this stub show displays nothing and reports shown, impression and dismissed at once; the
     * real SDK presents a full-screen ad and reports dismissal only when the user closes it.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final InterstitialAdEventListener l = listener;
        MAIN.post(() -> {
            if (l != null) {
                l.onAdShown();
                l.onImpression();
                l.onAdDismissed();
            }
        });
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
