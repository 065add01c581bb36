// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a plain replacement with no network.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Function;

/**
 * Stand-in helper shared by the full-screen ads (app open, interstitial, rewarded): a load on a non-empty
 * unit id reports a loaded ad on the main looper, an empty one a load error; show reports shown, impression
 * and dismissed, once.
 */
public abstract class StubFullScreenAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private FullScreenContentCallback callback;
    private boolean shown;

    protected StubFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <T extends StubFullScreenAd> void load(Context context, String adUnitId,
            AdLoadCallback<T> callback, Function<String, T> create) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST,
                        "Invalid ad unit id", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(create.apply(adUnitId));
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    protected void showAd(Activity activity, Runnable onReward) {
        final FullScreenContentCallback cb = callback;
        final boolean again = shown;
        shown = true;
        MAIN.post(() -> {
            if (cb == null) {
                return;
            }
            if (again) {
                cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown", "com.google.android.gms.ads"));
                return;
            }
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
            if (onReward != null) {
                onReward.run();
            }
            cb.onAdDismissedFullScreenContent();
        });
    }
}
