package com.lanbelor.ads.fullscreen.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.ad.AbstractAd;

/**
 * Base of full-screen ads (app-open and rewarded) that show over an activity once loaded.
 */
public abstract class FullScreenAd extends AbstractAd {

    public FullScreenAd(@NonNull Context context, @NonNull AdController controller) {
        super(context, controller);
    }

    public abstract boolean isLoaded();

    @Override
    public boolean isReady() {
        return isLoaded();
    }

    public abstract void show(@NonNull Activity activity);
}
