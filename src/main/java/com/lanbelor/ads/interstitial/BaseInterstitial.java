/*
 * Abstract interstitial built on AbstractAd that adds a show entry point and reads ad data from
 * its controller.
 */
package com.lanbelor.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.cache.CachedAd;
import com.lanbelor.ads.config.ExtendedAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.data.AdData;

/**
 * 插屏广告基类
 */
public abstract class BaseInterstitial extends AbstractAd implements CachedAd {
    public BaseInterstitial(@NonNull Context context, @NonNull final AdController controller) {
        super(context, controller);

        // The cast makes construction throw ClassCastException when mAdConfig is not an
        // ExtendedAdConfig.
        final ExtendedAdConfig adConfig = (ExtendedAdConfig) this.mAdConfig;
    }

    /**
     * Shows the loaded ad over the activity.
     */
    public abstract void show(@NonNull Activity activity);

    @Nullable
    public AdData getAdData() {
        // Casts the controller's mAdData to AdData; callers must handle a null result, as the
        // annotation allows.
        return (AdData) getController().mAdData;
    }
}
