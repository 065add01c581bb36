// Stand-in for Facebook Audience Network (com.facebook.ads; not served by any registry here): a plain replacement with no network.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in helper shared by the ad classes: a load on a non-empty placement id reports a loaded ad on the
 * main looper, an empty one a load error through the listener's onError; loaded until shown or destroyed.
 */
public abstract class StubAd implements Ad {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placementId;
    boolean loaded;
    boolean destroyed;
    String bid;

    StubAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    void load(final AdListener listener, final String bidPayload) {
        bid = bidPayload;
        MAIN.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill: placement id is empty"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
            if (listener instanceof NativeAdListener) {
                ((NativeAdListener) listener).onMediaDownloaded(this);
            }
        });
    }
}
