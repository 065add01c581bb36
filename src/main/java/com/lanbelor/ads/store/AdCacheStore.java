package com.lanbelor.ads.store;

import com.lanbelor.ads.cache.CachedAd;
import com.lanbelor.ads.utils.AdLogger;

/**
 * Where cached ads go when they leave the cache unused.
 */
public final class AdCacheStore {
    private static final AdCacheStore INSTANCE = new AdCacheStore();

    private AdCacheStore() {
    }

    public static AdCacheStore getInstance() {
        return INSTANCE;
    }

    /**
     * Destroys an ad dropped from the cache; reason 1 means it expired.
     */
    public void discard(CachedAd ad, int reason) {
        AdLogger.debug("AdCacheStore discard " + ad.getPid() + " reason " + reason);
        ad.destroy();
    }
}
