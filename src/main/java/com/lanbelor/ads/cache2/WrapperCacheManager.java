/*
 * Wraps a CacheRefillManager and forwards every CacheManagerConfig call to it unchanged; the only
 * added behavior lives in its listener. The caller's listener is wrapped before the inner manager
 * is built, so the inner manager reports to WrapperListener. WrapperListener passes each event on
 * and, after a load, may start a cache request through CacheRefill with this wrapper as the
 * manager.
 */
package com.lanbelor.ads.cache2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.cache.CacheRefill;
import com.lanbelor.ads.cache.CachedAd;
import com.lanbelor.ads.cache.ReuseDiscardAdCore;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.listener.provider.NativeProvider;
import com.lanbelor.ads.weight.ContentRequest;

public final class WrapperCacheManager implements CacheAdManager{
    private final Context context;
    private final CacheRefillManager rawManager;

    public WrapperCacheManager(
            Context context,
            String amberAppId,
            String amberPlacementId,
            NativeProvider<CachedAd> listener
        ) {
        this.context = context;

        // The listener keeps a reference to this wrapper while rawManager is still unassigned; it
        // only uses that reference inside onAdLoaded.
        WrapperListener wrapperListener = new WrapperListener(this, listener);

        // The inner manager receives the caller's app and placement ids, so getAmberAppId and
        // getAmberPlacementId return them unchanged.
        this.rawManager = new CacheRefillManager(this.context, amberAppId, amberPlacementId, wrapperListener);
    }

    @Override
    public ContentRequest getAdConfig() {
        return rawManager.getAdConfig();
    }

    @Override
    public int[] getAdStyles() {
        return rawManager.getAdStyles();
    }

    /**
     * Returns the context given to the constructor, the same one the inner manager was built with.
     */
    public final Context getContext() {
        return this.context;
    }

    @Override
    public void requestAd() {
        rawManager.requestAd();
    }

    @Override
    public void cancel() {
        rawManager.cancel();
    }

    @Override
    public void destroy() {
        rawManager.destroy();
    }

    @Override
    public String getAmberAppId() {
        return rawManager.getAmberAppId();
    }


    @Override
    public String getAmberPlacementId() {
        return rawManager.getAmberPlacementId();
    }

    @Override
    public boolean isLoaded() {
        return rawManager.isLoaded();
    }

    @Override
    public MutableConfig getMutableConfig() {
        return rawManager.getMutableConfig();
    }

    /**
     * Sits between the inner manager and the caller's listener; error, shown, clicked, closed and
     * rewarded events are forwarded as they are.
     */
    private static final class WrapperListener implements NativeProvider<CachedAd> {
        private final NativeProvider<CachedAd> rawListener;
        private final  WrapperCacheManager wrapper;

        public WrapperListener(
                WrapperCacheManager wrapperCacheManager,
                NativeProvider<CachedAd> rawListener
        ) {
            this.wrapper = wrapperCacheManager;
            this.rawListener = rawListener;
        }

        // after a load, starts a cache request when enabled and no cached ad is held
        private final void requestCacheIfNeeded() {
            AmberAdSdk.InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
            // Without an initial config, or when preloading is off, no cache request is
            // made.
            boolean shouldCache = initialConfig != null && initialConfig.isPreloadEnabled();
            if (shouldCache) {
                // The check goes to the shared ReuseDiscardAdCore instance, not to this manager.
                if (!ReuseDiscardAdCore.instance.hasCachedAds()) {
                    CacheRefill.log("currently no cache ad, start request cache");
                    // Passes the wrapper itself to CacheRefill, together with false as the second
                    // argument.
                    CacheRefill.requestAd(this.wrapper, false);
                } else {
                    CacheRefill.log("we have cache ads right now");
                }
            }
        }

        @Override
        public void onError(@NonNull AdError2 error) {
            this.rawListener.onError(error);
        }

        @Override
        public void onAdShown(@NonNull CachedAd ad) {
            this.rawListener.onAdShown(ad);
        }

        @Override
        public void onAdLoaded(CachedAd ad) {
            // The caller's onAdLoaded runs before the cache check, so the caller sees the loaded
            // ad first.
            this.rawListener.onAdLoaded(ad);
            this.requestCacheIfNeeded();
        }

        @Override
        public void onAdClicked(@NonNull CachedAd ad) {
            this.rawListener.onAdClicked(ad);
        }

        @Override
        public void onAdClosed(@NonNull CachedAd ad) {
            this.rawListener.onAdClosed(ad);
        }

        @Override
        public void onAdRewarded(@NonNull CachedAd ad) {
            this.rawListener.onAdRewarded(ad);
        }
    }
}
