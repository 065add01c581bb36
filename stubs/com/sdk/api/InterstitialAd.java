// Stand-in for the com.sdk ad SDK (not served by any registry here): a plain replacement with no network.
package com.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * An interstitial for one position id: a load on a non-empty id reports a loaded ad on the main looper, an
 * empty one onAdLoadFailed; ready until shown; its price is the prefab eCPM the caller gave.
 */
public class InterstitialAd {
    /** Code of a load without a position id. */
    public static final int ERROR_NO_POSITION_ID = 1001;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private InterstitialAdListener listener;
    private int requestMode;
    private boolean needPrepareView;
    private double prefabEcpm;
    private boolean ready;

    public InterstitialAd(Context context, String posId) {
        this.posId = posId;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }

    public void setBannerNeedPrepareView(boolean needPrepareView) {
        this.needPrepareView = needPrepareView;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setPrefabEcpm(double ecpm) {
        prefabEcpm = ecpm;
    }

    public double getPrice() {
        return prefabEcpm;
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onAdLoadFailed(ERROR_NO_POSITION_ID);
                return;
            }
            ready = true;
            listener.onAdLoaded();
        });
    }

    /** Nothing to prepare in the stand-in: the loaded ad is ready at once. */
    public void prepareLoad() {
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        final InterstitialAdListener l = listener;
        MAIN.post(() -> {
            if (l != null) {
                l.onAdDisplayed();
                l.onAdDismissed();
            }
        });
    }
}
