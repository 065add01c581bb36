/*
 * An AdManager whose controllers come from CacheAdFactory.createRefillAd, and which can be
 * cancelled before its loader exists. cancel stops the current loader and sets a flag, so a loader
 * attached later is stopped as soon as setLoader stores it.
 */
package com.lanbelor.ads.cache2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.listener.provider.NativeProvider;
import com.lanbelor.ads.loader2.IAdLoader;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.weight.BasicContentRequest;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.exception.AdException;

public class CacheRefillManager extends AdManager implements CacheAdManager {

private boolean started;
private IAdLoader loader;

public CacheRefillManager(@NonNull Context context, @NonNull String appId, @NonNull String unitId, @NonNull NativeProvider listener) {
	super(context, 3, appId, unitId, listener);
}

@Override public synchronized void cancel() {
	// The flag named started records that cancel ran; setLoader checks it.
	started = true;
	if (null != loader) {
		loader.stop();
	}
	helper.cancelLoad();
}

@Override
public void setLoader(IAdLoader loader) {
	// The loader is kept here so that cancel can stop it.
	super.setLoader(loader);
	this.loader = loader;
	if (started) {
		loader.stop();
	}
}

@Override
public AdController createController(@NonNull AdManager manager, int step, @NonNull ControllerData controllerData, @NonNull AdData data) throws AdException {
	// The content request must be a BasicContentRequest, or this cast throws.
	return CacheAdFactory.createRefillAd(manager, step, controllerData, data, (BasicContentRequest) contentRequest);
}
}
