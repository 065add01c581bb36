/*
 * Static factories that wrap the app's listeners in proxies the managers accept. An interstitial
 * AdListener becomes a NativeProvider, and a space config's ExtAdListener becomes a
 * RewardedProvider.
 */
package com.lanbelor.ads.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.core.listener.provider.NativeProvider;
import com.lanbelor.ads.core.listener.provider.RewardedProvider;
import com.lanbelor.ads.interstitial.AdListener;
import com.lanbelor.ads.space.group.SpaceControllerConfig;

/**
 * Turns the app's listeners into the managers' listeners.
 */
public final class AdListenerAdapter {
    private AdListenerAdapter() {
    }

    @NonNull
    public static NativeProvider from(@Nullable AdListener listener) {
        // The listener may be null, and it is passed to the proxy unchanged.
        return new AdListenerProxy(listener);
    }

    @NonNull
    public static RewardedProvider fromSpaceConfig(@NonNull SpaceControllerConfig config) {
        // The listener is read from the config at this call, so it must be set on the config
        // beforehand.
        return new ExtAdListenerProxy(config.getListener());
    }
}
