package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import com.lanbelor.ads.cache2.CacheManagerConfig;
import com.lanbelor.ads.callback.InitResultCallback;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.AdController;

/**
 * One ad platform plugged into the SDK: its ids and version, its init and its controllers.
 */
public interface IAdPlatformCreator {
    /**
     * The number the platform is registered under.
     */
    int getKey();

    String getPlatformName();

    int getPlatformId();

    int getVersionCode();

    Bundle getExtras();

    void initialize(Context context, int platformId, String appKey, InitResultCallback listener);

    AdController createAdapter(CacheManagerConfig adManager, BaseAdConfig config);
}
