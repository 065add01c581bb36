/*
 * Forwards RewardedProvider callbacks to an optional ExtAdListener. Before each call it narrows
 * every ChainableAd to AdInstanceController and every ViewTag to SpaceManager; with a null
 * listener every callback does nothing.
 */
package com.lanbelor.ads.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.cache2.SpaceManager;
import com.lanbelor.ads.cache.ChainableAd;
import com.lanbelor.ads.cache.view.ViewTag;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.listener.provider.RewardedProvider;
import com.lanbelor.ads.combo.impl.AdInstanceController;
import com.lanbelor.ads.ext.ad.ExtAdListener;

/**
 * 对 {@link ExtAdListener} 进行代理。
 * </p>
 * 这里主要对 {@link RewardedProvider} 提供的回调代理{@link #listener}，并添加约束{@link ChainableAd}。
 * 这里不涉及广告业务相关的，只是在分发时的转移。
 */
class ExtAdListenerProxy implements RewardedProvider<ChainableAd> {
    /**
     * Fixed at construction and may be null.
     */
    @Nullable
    private ExtAdListener listener;

    public ExtAdListenerProxy(@Nullable ExtAdListener listener) {
        this.listener = listener;
    }

    /**
     * Only error.getErrorMsg() is passed on, so the listener sees no other detail from AdError2.
     */
    @Override
    public void onError(@NonNull AdError2 error) {
        if (listener != null) {
            listener.onError(error.getErrorMsg());
        }
    }

    /**
     * The view must be a SpaceManager; any other ViewTag makes the cast throw ClassCastException
     * before the listener is reached.
     */
    @Override
    public void onWarning(@NonNull ViewTag view) {
        if (listener != null) {
            listener.onWarning((SpaceManager) view);
        }
    }

    /**
     * Like the other ad callbacks, this relies on the ChainableAd being an AdInstanceController
     * and passes that same object through.
     */
    @Override
    public void onAdLoaded(@NonNull ChainableAd ad) {
        if (listener != null) {
            listener.onAdLoaded((AdInstanceController) ad);
        }
    }

    @Override
    public void onAdShown(@NonNull ChainableAd ad) {
        if (listener != null) {
            listener.onAdShown((AdInstanceController) ad);
        }
    }

    @Override
    public void onAdClicked(@NonNull ChainableAd ad) {
        if (listener != null) {
            listener.onAdClicked((AdInstanceController) ad);
        }
    }

    @Override
    public void onAdClosed(@NonNull ChainableAd ad) {
        if (listener != null) {
            listener.onAdClosed((AdInstanceController) ad);
        }
    }

    @Override
    public void onAdRewarded(@NonNull ChainableAd ad) {
        if (listener != null) {
            listener.onAdRewarded((AdInstanceController) ad);
        }
    }
}
