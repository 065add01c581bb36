package com.lanbelor.ads.cache2;

/**
 * A manager of one interstitial placement whose running load can be cancelled.
 */
public interface CacheAdManager extends CacheManagerConfig {
    void cancel();
}
