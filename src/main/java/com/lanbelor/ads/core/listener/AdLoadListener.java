package com.lanbelor.ads.core.listener;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.error.AdError2;

/**
 * Load callbacks of one ad ("renderer"): started, loaded, ready or shown, failed.
 */
public interface AdLoadListener<T extends AdInfo> {

    default void onAdLoadStarted(@NonNull T ad) {
    }

    void onAdLoaded(@NonNull T ad);

    default void onAdReady(@NonNull T ad) {
    }

    default void onAdShown(@NonNull T ad) {
    }

    default void onAdLoadFailed(@NonNull T ad, @NonNull AdError2<T> error) {
    }
}
