/*
 * Callbacks for a shown ad's show, click, close, show failure and reward. All default to doing
 * nothing, so an implementer overrides only the events it needs.
 */
package com.lanbelor.ads.core.listener;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.error.AdError2;

/**
 * Interaction callbacks of one shown ad.
 */
public interface AdEventListener<T extends AdInfo> {

    default void onAdShown(@NonNull T ad) {
    }

    default void onAdClicked(@NonNull T ad) {
    }

    default void onAdClosed(@NonNull T ad) {
    }

    default void onAdShowFailed(@NonNull T ad, @NonNull AdError2 error) {
    }

    default void onAdRewarded(@NonNull T ad) {
    }
}
