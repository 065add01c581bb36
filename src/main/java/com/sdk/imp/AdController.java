package com.sdk.imp;

import android.content.Context;

import com.sdk.imp.internal.loader.AdLoadRequest;

/**
 * One ad format of the SDK for one placement: it loads an ad, reports it to its listener and
 * follows the host's lifecycle.
 */
public abstract class AdController {
    protected final Context context;
    protected final String placementId;
    protected final AdListener2 listener;

    public AdController(Context context, String placementId, AdListener2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public abstract void loadAd(AdLoadRequest adLoadRequest);

    public abstract boolean canShow();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void setMuted(boolean muted);
}
