/*
 * Runs at most one background refill chain at a time and feeds a successful result into the reuse
 * cache. requestAd builds a CacheRefillManager from a source config and starts its load. The
 * static retryCounter also serves as the "refill active" flag, and currentChain holds the running
 * chain. RefillCallback handles the outcome: on success it stores the ad in ReuseDiscardAdCore and
 * clears both fields; on failure it reissues a forced request until the counter runs out. After a
 * refill, reset must run before a non-forced requestAd is accepted again.
 */
package com.lanbelor.ads.cache;

import android.annotation.SuppressLint;
import android.content.Context;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.cache2.CacheManagerConfig;
import com.lanbelor.ads.cache2.CacheRefillManager;
import com.lanbelor.ads.cache2.WrapperCacheManager;
import com.lanbelor.ads.core.listener.provider.NativeProvider;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.utils.AdLogger;

import java.util.Objects;

public final class CacheRefill {

    /**
     * Starts a refill chain built from rawManager's context, ids, config and styles. While a
     * refill is active, a call without force is refused. A forced call destroys the current chain
     * and replaces it.
     */
    public static void requestAd(CacheManagerConfig rawManager, boolean force) {
        // A non-null counter means a refill is in progress; forced calls keep the existing
        // counter, so the retries of one refill share a single count.
        if (retryCounter != null && !force) {
            log("we have a cache ad requesting right now, REFUSE new request");
            return;
        }

        if (retryCounter == null) {
            // Allows two retries: the callback checks canRetry before incrementing, so counts 0
            // and 1 lead to a retry and count 2 stops, giving at most three loads in total.
            retryCounter = new RetryCounter(2);
        }
        // Only the two manager types carry their own context; any other config falls back to the
        // app-wide global context.
        Context context;
        if (rawManager instanceof WrapperCacheManager) {
            context = ((WrapperCacheManager) rawManager).getContext();
        } else if (rawManager instanceof CacheRefillManager) {
            context = ((CacheRefillManager) rawManager).getContext();
        } else {
            context = GlobalConfig.getInstance().getGlobalContext();
        }
        RefillCallback callback = new RefillCallback();
        final CacheRefillManager chain = new CacheRefillManager(
                context,
                rawManager.getAmberAppId(),
                rawManager.getAmberPlacementId(),
                callback
        );
        // Config, name and styles are copied so the refill requests the same ad as the source;
        // styles are set only when the source has some.
        chain.setAdConfig(rawManager.getAdConfig());
        chain.getMutableConfig().setName(rawManager.getMutableConfig().getName());
        final int[] adStyles = rawManager.getAdStyles();
        if (adStyles != null) {
            chain.setAdStyles(adStyles);
        }
        // The previous chain is destroyed before the static field is overwritten, so the replaced
        // chain is not left loading.
        if (force && CacheRefill.currentChain != null) {
            CacheRefill.currentChain.destroy();
        }
        CacheRefill.currentChain = chain;
        // A forced call also destroys the source manager passed in; during a retry that source is
        // the previous current chain.
        if (force) {
            rawManager.destroy();
        }
        log("requesting cache ad chain: " + (CacheRefill.currentChain != null ? CacheRefill.currentChain.getChainKey() : null));
        if (CacheRefill.currentChain != null) {
            CacheRefill.currentChain.load();
        }
    }

    /**
     * Goes through the instance because release is an instance method, though every field it
     * clears is static.
     */
    public static void reset(CacheRefill cacheRefill) {
        cacheRefill.release();
    }

    private void release() {
        if (currentChain != null) {
            currentChain.destroy();
        }
        // Clearing both fields ends the refill: hasChain then returns false and requestAd accepts
        // non-forced calls again.
        currentChain = null;
        retryCounter = null;
    }

    /**
     * True only while a counter exists and the current chain key equals uniqueAdChain.
     * Objects.equals treats two nulls as equal.
     */
    public static boolean hasChain(String uniqueAdChain) {
        return retryCounter != null
                && Objects.equals(currentChain != null ? currentChain.getChainKey() : null, uniqueAdChain);
    }

    public static void log(String msg) {
        AdLogger.info("CacheRefill -> " + msg);
    }

    private CacheRefill() {

    }

    /**
     * The only instance; the code here uses it only as the argument to reset.
     */
    public static final CacheRefill instance = new CacheRefill();

    public static RetryCounter getRetryCounter() {
        return retryCounter;
    }

    private static RetryCounter retryCounter;

    /**
     * Counts the retries of one refill against a limit fixed at construction; requestAd creates it
     * with a limit of 2.
     */
    public static final class RetryCounter {
        private final int maxRetries;
        private volatile int retryCount;

        public RetryCounter(int maxRetries) {
            this.maxRetries = maxRetries;
        }

        public final int getRetryCount() {
            return retryCount;
        }

        public final boolean canRetry() {
            return retryCount < maxRetries;
        }

        public final void increment() {
            retryCount++;
        }
    }

    public static CacheRefillManager getCurrentChain() {
        return currentChain;
    }

    /**
     * Held statically until release clears it; the manager keeps a Context, which is why the lint
     * check is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static CacheRefillManager currentChain;

    /**
     * A new callback is created for each chain, but it works on the shared static state rather
     * than on the chain that reported to it.
     */
    private static final class RefillCallback implements NativeProvider<CachedAd> {
        @Override
        public void onAdLoaded(CachedAd ad) {
            CacheRefill.log("successfully request cache ad");
            // The ad is stored first; reset then destroys the current chain and clears the counter
            // so that a new refill can start.
            ReuseDiscardAdCore.instance.put(ad);
            CacheRefill.reset(CacheRefill.instance);
        }

        @Override
        public void onError(AdError2 adError) {
            CacheRefill.log("onAdLoadFailure: all of the ad. chain: "
                    + (CacheRefill.getCurrentChain() != null ? CacheRefill.getCurrentChain().getChainKey() : null));
            // With no counter, for example after a reset, canRetry is null and is treated as
            // false, so the else branch only resets again.
            Boolean canRetry = CacheRefill.getRetryCounter() != null ? CacheRefill.getRetryCounter().canRetry() : null;
            if (canRetry != null ? canRetry : false) {
                // The failed chain becomes the source for the forced retry, and requestAd builds a
                // fresh chain from its config.
                CacheRefillManager chain = CacheRefill.getCurrentChain();
                if (chain != null) {
                    if (CacheRefill.getRetryCounter() != null) {
                        CacheRefill.getRetryCounter().increment();
                    }
                    CacheRefill.log("start retry: times " + (CacheRefill.getRetryCounter() != null ? CacheRefill.getRetryCounter().getRetryCount() : null));
                    CacheRefill.requestAd(chain, true);
                }
            } else {
                CacheRefill.log("no more retry, end of current cache refill request");
                CacheRefill.reset(CacheRefill.instance);
            }
        }
    }

}
