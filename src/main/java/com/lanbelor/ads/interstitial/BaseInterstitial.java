package com.lanbelor.ads.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.cache.CachedAd;
import com.lanbelor.ads.config.ExtendedAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.weight.AdData;

/**
 * 插屏广告基类
 */
public abstract class BaseInterstitial extends AbstractAd implements CachedAd {
    public BaseInterstitial(@NonNull Context context, @NonNull final AdController controller) {
        super(context, controller);

        final ExtendedAdConfig adConfig = (ExtendedAdConfig) this.mAdConfig;
    }

    /**
     * The controller's mAdData is cast to AdData and may be null.
     */
    @Nullable
    public AdData getAdData() {
        return (AdData) getController().mAdData;
    }
}
