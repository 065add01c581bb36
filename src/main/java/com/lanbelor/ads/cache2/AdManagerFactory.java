/*
 * Abstract factory for the managers behind the public ad wrappers. One method builds a cache
 * manager from the app and placement ids and a provider. The other builds a space manager that
 * also takes a view config, a space type, and a provider able to receive slot warnings.
 */
package com.lanbelor.ads.cache2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.core.listener.provider.NativeProvider;
import com.lanbelor.ads.core.listener.provider.RewardedProvider;

/**
 * Creates the ad managers behind the SDK's public wrappers.
 */
public abstract class AdManagerFactory {

    public abstract CacheAdManager createManager(@NonNull Context context, @NonNull String amberAppId,
                                                 @NonNull String amberPlacementId, @NonNull NativeProvider listener);

    public abstract SpaceManager createSpaceManager(@NonNull Context context, @NonNull String amberAppId,
                                                    @NonNull String amberPlacementId, @NonNull NativeAdViewConfig spaceConfig,
                                                    int spaceType, @NonNull RewardedProvider listener);
}
