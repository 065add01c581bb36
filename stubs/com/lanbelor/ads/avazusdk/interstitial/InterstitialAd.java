package com.lanbelor.ads.avazusdk.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;

/**
 * Stand-in for the Avazu ad SDK's interstitial (an ad service, not rebuilt here). A request
 * without an app id or placement id fails; any other request is filled. Results arrive on the
 * main thread, as from the SDK. Showing a loaded ad reports it as shown, then closed.
 */
public class InterstitialAd implements Ad {
    private final String appId;
    private final String placementId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String appId, String placementId) {
        this.appId = appId;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdRequest(this);
        }
        handler.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
                listener.onAdLoadFailure(this, new AdError(1001, "no fill: missing app id or placement id"));
            } else {
                loaded = true;
                listener.onAdLoadSuccess(this);
            }
        });
    }

    public boolean isLoaded() {
        return loaded && !destroyed;
    }

    public void show() {
        if (isLoaded() && listener != null) {
            loaded = false;
            listener.onAdShow(this);
            listener.onAdClose(this);
        }
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
