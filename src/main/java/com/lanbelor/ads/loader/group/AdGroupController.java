/*
 * Drives one group of a DualGroupStrategy through a SequentialAdStrategy, built over the
 * controllers that the manager creates from the group's config. Each load event is first reported
 * to the strategy and then passed to the holder. start, stop and notifyListeners are passed
 * straight through to that loader.
 */
package com.lanbelor.ads.loader.group;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.core.listener.AdEventListener;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.loader.impl.bidding.sequential.SequentialAdStrategy;
import com.lanbelor.ads.loader.impl.group.dispatch.AdGroupUtil.AdGroupSet;
import com.lanbelor.ads.utils.AdLogger;

/**
 * Loads one group of a DualGroupStrategy. When group A loads, group B (the sources priced
 * above A's ad) is started before A's result goes on, so the strategy waits for both.
 */
final class AdGroupController {
    private final DualGroupStrategy strategy;
    private final AdLoadListener<AdInfo> holder;
    private final String name;
    private final SequentialAdStrategy loader;

    AdGroupController(@NonNull DualGroupStrategy strategy, @NonNull AdManager adManager,
                      @NonNull AdLoadListener<AdInfo> holder, @NonNull AdEventListener<AdInfo> eventListener,
                      @NonNull ControllerData controllerData, @NonNull AdGroupSet groupSet, @NonNull String name) {
        this.strategy = strategy;
        this.holder = holder;
        this.name = name;
        AdLogger.debug(name + " of " + adManager.getAmberPlacementId() + ": " + controllerData.getAdList());
        this.loader = new SequentialAdStrategy(adManager, new AdLoadListener<AdInfo>() {
            @Override
            public void onAdReady(@NonNull AdInfo ad) {
                // The strategy counts the impression before the holder is told the ad is ready.
                strategy.reportImpression(ad);
                AdGroupController.this.holder.onAdReady(ad);
            }

            @Override
            public void onAdLoaded(@NonNull AdInfo ad) {
                strategy.reportLoad(ad);
                // The test is on the name string, so only a group built with the exact name
                // "GroupA" starts group B; any other name skips it.
                if ("GroupA".equals(AdGroupController.this.name)) {
                    // Group B starts before holder.onAdLoaded runs, so it is already loading by
                    // the time group A's result reaches the holder.
                    strategy.loadGroupB(AbstractAd.getOwnerController(ad));
                }
                AdGroupController.this.holder.onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(@NonNull AdInfo ad, @NonNull AdError2<AdInfo> error) {
                // The strategy records the failure before the holder hears of it, matching the
                // order used for loads.
                strategy.reportFailure(ad, error);
                AdGroupController.this.holder.onAdLoadFailed(ad, error);
            }
        }, eventListener, controllerData, adManager.createControllers(controllerData));
    }

    void start() {
        loader.start();
    }

    void stop() {
        loader.stop();
    }

    void notifyListeners() {
        loader.notifyListeners();
    }
}
