/*
 * Controller for the SDK's flow indexed source. A load reports its start and then, within the same
 * call, a "no_fill" failure to the renderer, so this source never supplies an ad.
 */
package com.lanbelor.ads.indexed.flow;

import androidx.annotation.NonNull;

import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.exception.AdException;

/**
 * The SDK's flow indexed source (platform 50010). Every load ends with "no_fill".
 */
public class IndexedFlowAdController extends ConfiguredAdController {

    public IndexedFlowAdController(@NonNull AdManager manager, @NonNull IndexedAdConfig config) throws AdException {
        super(manager, config);
    }

    @Override
    public void loadAd() {
        // The start is reported before the failure, so the renderer sees the usual
        // start-then-result order even though no request is made.
        renderer.onAdLoadStarted(this);
        renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "no_fill"));
    }
}
