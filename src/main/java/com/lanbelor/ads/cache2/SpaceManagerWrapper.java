/*
 * Builds a SpaceManager through the SDK's manager factory, with a listener adapted from the
 * SpaceControllerConfig. It forwards request, destroy and the mutable name config to that manager;
 * unlike CacheManagerWrapper, it offers no cancel.
 */
package com.lanbelor.ads.cache2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.listener.AdListenerAdapter;
import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.space.group.SpaceControllerConfig;

public class SpaceManagerWrapper implements AdDestroyable {

private SpaceManager spaceManager;

public SpaceManagerWrapper(@NonNull Context context, @NonNull String appId, @NonNull String unitId, @NonNull NativeAdViewConfig config,
                    @NonNull SpaceControllerConfig config2, int tab) {
	// tab becomes the manager's space type, which SpaceViewManager later uses to pick the minimum
	// container height.
	spaceManager = AmberAdSdk.getInstance().getAdManagerFactory().createSpaceManager(context, appId, unitId, config, tab, AdListenerAdapter.fromSpaceConfig(config2));
}

public void requestAd() {
	spaceManager.requestAd();
}

@Override public void destroy() {
	spaceManager.destroy();
}

@NonNull public CacheManagerConfig.MutableConfig getMutableConfig() {
	return spaceManager.getMutableConfig();
}
}
