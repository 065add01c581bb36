/*
 * Contract for one ad controller in a sequence of controllers. It exposes its config, cache
 * source, renderer and event listener, and hasNext and next step to the controller after it.
 */
package com.lanbelor.ads.controller;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache2.CacheManagerConfig;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.core.listener.AdEventListener;
import com.lanbelor.ads.core.listener.AdLoadListener;

public interface AdController extends AdInfo {

    @NonNull
    CacheManagerConfig getSource();

    @NonNull
    AdLoadListener getRenderer();

    @NonNull
    AdEventListener getListener();

    @Override
    @NonNull
    BaseAdConfig getAdConfig();

    boolean hasNext();

    AdController next();

    void setListener(@NonNull AdEventListener listener);

    void setRenderer(@NonNull AdLoadListener renderer);

    void loadAd();
}
