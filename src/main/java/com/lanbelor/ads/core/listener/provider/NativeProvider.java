package com.lanbelor.ads.core.listener.provider;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.error.AdError2;

/**
 * Callbacks of one ad manager to the party that requested its ads.
 */
public interface NativeProvider<T extends AdInfo> {

    void onError(@NonNull AdError2 error);

    void onAdLoaded(@NonNull T ad);

    default void onAdShown(@NonNull T ad) {
    }

    default void onAdClicked(@NonNull T ad) {
    }

    default void onAdClosed(@NonNull T ad) {
    }

    default void onAdRewarded(@NonNull T ad) {
    }
}
