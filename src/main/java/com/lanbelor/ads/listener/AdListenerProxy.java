/*
 * Adapts callbacks from the NativeProvider interface to an optional AdListener. Each method checks
 * the listener for null, narrows the CachedAd to BaseInterstitial and forwards it, so a missing
 * listener turns every event into a no-op.
 */
package com.lanbelor.ads.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.cache.CachedAd;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.listener.provider.NativeProvider;
import com.lanbelor.ads.interstitial.AdListener;
import com.lanbelor.ads.interstitial.BaseInterstitial;

/**
 * 对 {@link AdListener} 进行代理。
 * </p>
 * 这里主要对 {@link NativeProvider} 提供的回调代理{@link #listener}，并添加约束{@link CachedAd}。
 * 这里不涉及广告业务相关的，只是在分发时的转移。
 */
class AdListenerProxy implements NativeProvider<CachedAd> {
    /**
     * Set only in the constructor; null is allowed and silences all forwarding.
     */
    @Nullable
    private AdListener listener;

    public AdListenerProxy(@Nullable AdListener listener) {
        this.listener = listener;
    }

    /**
     * Only the error's message text reaches the listener; the rest of AdError2 is dropped.
     */
    @Override
    public void onError(@NonNull AdError2 error) {
        if (listener != null) {
            listener.onError(error.getErrorMsg());
        }
    }

    /**
     * The cast assumes each ad passed in is a BaseInterstitial; any other CachedAd throws
     * ClassCastException here.
     */
    @Override
    public void onAdLoaded(@NonNull CachedAd ad) {
        if (listener != null) {
            listener.onAdLoaded((BaseInterstitial) ad);
        }
    }

    /**
     * A shown event is reported to the listener as an impression.
     */
    @Override
    public void onAdShown(@NonNull CachedAd ad) {
        if (listener != null) {
            listener.onAdImpression((BaseInterstitial) ad);
        }
    }

    @Override
    public void onAdClicked(@NonNull CachedAd ad) {
        if (listener != null) {
            listener.onAdClicked((BaseInterstitial) ad);
        }
    }

    @Override
    public void onAdClosed(@NonNull CachedAd ad) {
        if (listener != null) {
            listener.onAdClosed((BaseInterstitial) ad);
        }
    }

    @Override
    public void onAdRewarded(@NonNull CachedAd ad) {
        if (listener != null) {
            listener.onAdRewarded((BaseInterstitial) ad);
        }
    }
}
