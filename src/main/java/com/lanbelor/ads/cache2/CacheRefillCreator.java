/*
 * A lazily created single factory that chooses the cache manager class by placement id and always
 * builds a SpaceViewManager for space requests.
 */
package com.lanbelor.ads.cache2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.core.listener.provider.NativeProvider;
import com.lanbelor.ads.core.listener.provider.RewardedProvider;
import com.lanbelor.ads.utils.AdLogger;

public class CacheRefillCreator extends AdManagerFactory {

    private static CacheRefillCreator instance;

    private CacheRefillCreator() {

    }

    /**
     * The instance is created on the first call, and the same one is returned afterwards.
     */
    public static CacheRefillCreator getInstance() {
        if (instance == null) {
            instance = new CacheRefillCreator();
        }
        return instance;
    }

    @Override
    public CacheAdManager createManager(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull NativeProvider listener) {
        // 返回 CacheRefillManager 的 B 组实现类：WrapperCacheManager
        if ("27331".equals(amberPlacementId)) {
            // Only the exact placement id "27331" takes this path; any other id, including null,
            // gets a CacheRefillManager.
            AdLogger.debug("CacheRefill B 组缓存重试逻辑, unitId: " + amberPlacementId);
            return new WrapperCacheManager(context, amberAppId, amberPlacementId, listener);
        }

        // 返回 CacheRefillManager 的 A 组实现类：CacheRefillManager
        AdLogger.debug("CacheRefill A 组原逻辑, unitId: " + amberPlacementId);
        // WrapperCacheManager also builds this plain manager internally, so both paths share the
        // same loading logic.
        return new CacheRefillManager(context, amberAppId, amberPlacementId, listener);
    }

    @Override
    public SpaceManager createSpaceManager(@NonNull Context context, @NonNull String amberAppId, @NonNull String amberPlacementId, @NonNull NativeAdViewConfig spaceConfig, int spaceType, @NonNull RewardedProvider listener) {
        // Space managers have no placement-id split; spaceType is passed through unchanged.
        return new SpaceViewManager(context, amberAppId, amberPlacementId, spaceConfig, spaceType, listener);
    }
}
