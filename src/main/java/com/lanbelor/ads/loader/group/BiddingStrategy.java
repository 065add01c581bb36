/*
 * Builds the ad controllers for one placement from a grouped, filtered ad list and hands their
 * loading to a sequential strategy. The constructor splits the configured ads into a group set,
 * registers the bidding ads with a dispatcher, narrows the shared controller data to the filtered
 * ads and creates one controller per ad. notifyListeners must run before start, stop or any load
 * callback, because it is the only place the strategy field is set. Each controller's renderer
 * reports ready, loaded and failed ads to the dispatcher before forwarding them to that strategy.
 */
package com.lanbelor.ads.loader.group;

import com.lanbelor.ads.bidding.BiddingSupport;
import com.lanbelor.ads.callback2.CpmCallback;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.controller.BaseAdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.loader.impl.bidding.sequential.SequentialAdStrategy;
import com.lanbelor.ads.loader.impl.group.dispatch.AdGroupDispatcher;
import com.lanbelor.ads.loader.impl.group.dispatch.AdGroupUtil;
import com.lanbelor.ads.loader.impl.group.dispatch.AdGroupUtil.AdGroupSet;
import com.lanbelor.ads.core.listener.AdEventListener;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.loader2.IAdLoader;
import com.lanbelor.ads.loader2.AdLoader;
import com.lanbelor.ads.weight.ContentRequest;
import com.lanbelor.ads.utils.AdLogger;

import java.util.ArrayList;
import java.util.List;

public class BiddingStrategy implements IAdLoader<AdInfo> {
    private final AdManager adManager;
    private final AdLoadListener<AdInfo> loadListener;
    private final AdEventListener<AdInfo> interactionListener;
    private final ControllerData controllerData;
    private final List<AdData> adList;
    private final AdGroupSet groupSet;
    private final AdGroupDispatcher dispatcher;
    private final List<AdData> filteredAds;
    /**
     * Keeps only BaseAdController instances, in creation order. The same list is given to each
     * controller as its owner list and later to the sequential strategy.
     */
    private final List<AdController> controllers;
    private AdLoader<AdInfo> strategy;

    public BiddingStrategy(AdManager adManager, AdLoadListener<AdInfo> loadListener,
                           AdEventListener<AdInfo> interactionListener, ControllerData controllerData) {
        this.adManager = adManager;
        this.loadListener = loadListener;
        this.interactionListener = interactionListener;
        this.controllerData = controllerData;

        this.adList = controllerData.getAdList();

        this.groupSet = AdGroupUtil.Companion.buildGroupSet(this.adList);
        this.dispatcher = new AdGroupDispatcher(this.adManager.getAmberPlacementId(), this.groupSet);
        this.filteredAds = this.groupSet.getFilteredAds();
        this.controllers = new ArrayList<>();

        String placementId = this.adManager.getAmberPlacementId();
        AdGroupUtil.Companion.logGroupSet(placementId, "\n" + this.groupSet);
        // 设置并上报竞价广告
        this.dispatcher.setGroupAds(this.groupSet.getBiddingAds());
        this.dispatcher.refresh();

        // 初始化广告 Controller 用于加载广告
        this.controllerData.setAdList(this.filteredAds);
        // Counts only platform-50002 ads loaded by a bidding method. The first such ad asks
        // ContentRequest for weight index 0 and the second for index 1, whatever other ads lie
        // between them.
        int index = 0;
        for (AdData data : this.filteredAds) {
            AdController controller;
            try {
                // controllers.size() is the position the new controller takes if it is kept. An ad
                // whose controller creation throws is skipped and uses no position.
                controller = this.adManager.createController(this.adManager, this.controllers.size(), this.controllerData, data);
            } catch (Exception ignored) {
                continue;
            }

            // A controller that is not a BaseAdController is dropped and gets no owner list,
            // weight, bid or listeners.
            BaseAdController baseController = controller instanceof BaseAdController ? (BaseAdController) controller : null;
            if (baseController != null) {
                this.controllers.add(baseController);
                baseController.setOwnerControllers(this.controllers);

                if (data.getPlatform() == 50002) {
                    if (BiddingSupport.getInstance().isBiddingLoadMethod(this.controllerData.getLoadMethod())) {
                        ((BaseAdController) controller).setWeight(ContentRequest.getWeight(this.adManager.getAdConfig(), index));
                        index++;
                    }
                }

                applyDynamicBid(data, baseController);
            }
        }
    }

    /**
     * Only platform-50002 ads are skipped here; this acts only on platform-50027 controllers that
     * accept a CPM. It uses the second bidding ad's eCPM when there are at least three bidding
     * ads, and the first one otherwise. For example, eCPMs 3.0, 2.0, 1.0 give 2.0, and two ads at
     * 3.0, 2.0 give 3.0. No bidding ads, or a null, zero or negative value, leave the controller
     * unchanged and only log.
     */
    private void applyDynamicBid(AdData data, BaseAdController baseController) {
        if (data.getPlatform() == 50027 && baseController instanceof CpmCallback) {
            AdLogger.log("ApplovinDynamicBid---> start");
            Double eCPM;

            if (groupSet.getBiddingAds().size() >= 3) {
                eCPM = groupSet.getBiddingAds().get(1).getEcpm();
            } else {
                AdData fallbackAd = groupSet.getBiddingAds().isEmpty() ? null : groupSet.getBiddingAds().get(0);
                eCPM = fallbackAd != null ? fallbackAd.getEcpm() : null;
            }

            String message = String.format("ApplovinDynamicBid---> eCPM 获取结果：%s; AdMob 层级：%s", eCPM, groupSet.getBiddingAds());
            AdLogger.log(message);

            if (eCPM != null && eCPM > 0.0) {
                ((CpmCallback) baseController).setCpm(eCPM);
                String successMessage = String.format("ApplovinDynamicBid---> eCPM 设置成功: %s", eCPM);
                AdLogger.log(successMessage);
            } else {
                String failureMessage = String.format("ApplovinDynamicBid---> eCPM 无效: %s", eCPM);
                AdLogger.log(failureMessage);
            }
        }
    }

    @Override
    public void start() {
        this.strategy.start();
    }

    @Override
    public void stop() {
        this.strategy.stop();
    }

    @Override
    public void notifyListeners() {
        // Creates the strategy that start, stop and the holder callbacks delegate to. Each call
        // replaces the strategy made by the one before.
        this.strategy = new SequentialAdStrategy(this.adManager, this.loadListener, this.getInteractionListener(), this.controllerData, this.controllers);
        for (AdController controller : this.controllers) {
            // Each controller gets its own getAdHolder wrapper, and the wrapper reads the strategy
            // field when a callback arrives.
            controller.setRenderer(AdManager.toRenderer(this.getAdHolder()));
            controller.setListener(this.strategy.getAdListener());
        }
    }

    @Override
    public AdLoadListener<AdInfo> getAdHolder() {
        // Returns a new wrapper on each call. Each callback reports to the dispatcher first and
        // then forwards to the current strategy's holder, so it fails if strategy is still null.
        return new AdLoadListener<AdInfo>() {
            @Override
            public void onAdReady(AdInfo ad) {
                // A ready ad is a shown one.
                dispatcher.reportImpression(ad);
                strategy.getAdHolder().onAdReady(ad);
            }

            @Override
            public void onAdLoaded(AdInfo ad) {
                dispatcher.reportLoad(ad);
                strategy.getAdHolder().onAdLoaded(ad);
            }

            @Override
            public void onAdLoadFailed(AdInfo ad, AdError2<AdInfo> adError) {
                dispatcher.reportFailure(ad, adError);
                strategy.getAdHolder().onAdLoadFailed(ad, adError);
            }
        };
    }

    public AdEventListener<AdInfo> getInteractionListener() {
        return this.interactionListener;
    }
}
