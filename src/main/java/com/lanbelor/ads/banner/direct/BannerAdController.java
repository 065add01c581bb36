/*
 * A banner controller whose load reports its start to the renderer inherited from
 * ConfiguredAdController and then fails at once with "no_fill", without making any request.
 */
package com.lanbelor.ads.banner.direct;

import androidx.annotation.NonNull;

import com.lanbelor.ads.config.BannerAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.exception.AdException;

/**
 * The SDK's direct banner source (platform 50017). Every load ends with "no_fill".
 */
public class BannerAdController extends ConfiguredAdController {

    public BannerAdController(@NonNull AdManager manager, @NonNull BannerAdConfig config) throws AdException {
        super(manager, config);
    }

    @Override
    public void loadAd() {
        // The start is reported first, so the renderer gets a started event before the failure
        // that ends the load.
        renderer.onAdLoadStarted(this);
        renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "no_fill"));
    }
}
