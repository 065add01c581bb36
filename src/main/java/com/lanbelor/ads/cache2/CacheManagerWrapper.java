/*
 * Wraps a CacheAdManager created by the SDK's registered manager factory, adapting the caller's
 * AdListener with AdListenerAdapter.from. It forwards request, cancel, destroy and the mutable
 * name config to that manager.
 */
package com.lanbelor.ads.cache2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.listener.AdListenerAdapter;
import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.interstitial.AdListener;

public class CacheManagerWrapper implements AdDestroyable {
private CacheAdManager manager;

public CacheManagerWrapper(@NonNull Context context, @NonNull String appId, @NonNull String unitId, @NonNull AdListener listener) {
	// Which manager class is built depends on that factory; for example, CacheRefillCreator
	// chooses by placement id.
	manager = AmberAdSdk.getInstance().getAdManagerFactory().createManager(context, appId, unitId, AdListenerAdapter.from(listener));
}

public void requestAd() {
	manager.requestAd();
}

public void cancel() {
	manager.cancel();
}

@Override public void destroy() {
	manager.destroy();
}

@NonNull public CacheManagerConfig.MutableConfig getMutableConfig() {
	return manager.getMutableConfig();
}
}
