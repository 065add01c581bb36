/*
 * Loads one placement in two tiers and reports one best result. Group A's controller is built at
 * construction. A later loadGroupB call builds and starts group B from the remaining ads; when it
 * is given a controller, it raises the number of results to wait for from one to two. Both groups'
 * holders share this object's counters, and the listener is told when the count reaches that
 * number, with the best ad chosen by eCPM or else by list order.
 */
package com.lanbelor.ads.loader.group;

import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.bidding.matcher.BiddingAdMatcher;
import com.lanbelor.ads.loader.impl.group.dispatch.AdGroupDispatcher;
import com.lanbelor.ads.loader.impl.group.dispatch.AdGroupUtil;
import com.lanbelor.ads.loader.impl.group.dispatch.AdGroupUtil.AdGroupSet;
import com.lanbelor.ads.core.listener.AdEventListener;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.loader2.IAdLoader;

import java.util.ArrayList;
import java.util.List;

public final class DualGroupStrategy implements IAdLoader<AdInfo> {
    private final AdManager adManager;
    private final AdLoadListener<AdInfo> loadListener;
    private final AdEventListener<AdInfo> interactionListener;
    private final ControllerData controllerData;
    private final AdGroupSet groupSet;
    private final AdGroupDispatcher dispatcher;
    private final List<AdData> groupAAds;
    private final AdGroupController groupAController;
    private AdGroupController groupBController;
    /**
     * Loaded and failed results from both groups count alike.
     */
    private int loadedCount;
    /**
     * Starts at 1 for group A. It becomes 2 only when loadGroupB gets a non-null controller and a
     * non-empty group B.
     */
    private int expectedCount;
    /**
     * Holds the best loaded ad so far. It stays null until some load succeeds.
     */
    private AdInfo bestAd;
    /**
     * Set when stop runs before group B exists, so that loadGroupB stops group B right after
     * starting it.
     */
    private boolean pendingDestroy;

    public DualGroupStrategy(AdManager adManager, AdLoadListener<AdInfo> loadListener, AdEventListener<AdInfo> interactionListener, ControllerData controllerData) {
        this.adManager = adManager;
        this.loadListener = loadListener;
        this.interactionListener = interactionListener;
        this.controllerData = controllerData;
        this.groupSet = AdGroupUtil.Companion.buildGroupSet(controllerData.getAdList());
        this.dispatcher = new AdGroupDispatcher(this.adManager.getAmberPlacementId(), this.groupSet);
        this.groupAAds = AdGroupUtil.Companion.extractGroupA(this.groupSet);
        this.expectedCount = 1;
        // Group A's list is set on the object returned by clone(). controllerData keeps the full
        // list, which loadGroupB clones again for group B.
        ControllerData groupAData = this.controllerData.clone();
        groupAData.setAdList(this.groupAAds);
        this.groupAController = new AdGroupController(this, this.adManager, this.getAdHolder(), this.getInteractionListener(), groupAData, this.groupSet, "GroupA");

        // Only group A's platform-50002 ads go to the dispatcher here. The refresh is left to the
        // end of loadGroupB.
        List<AdData> filtered = new ArrayList<>();
        for (AdData data : this.groupAAds) {
            if (data.getPlatform() == 50002) {
                filtered.add(data);
            }
        }

        this.dispatcher.setGroupAds(filtered);
    }

    public AdEventListener<AdInfo> getInteractionListener() {
        return this.interactionListener;
    }

    @Override
    public void start() {
        if (this.groupAController != null) {
            this.groupAController.start();
        }
    }

    @Override
    public void stop() {
        if (this.groupAController != null) {
            this.groupAController.stop();
        }

        if (this.groupBController != null) {
            this.groupBController.stop();
        } else {
            // GroupB 尚未创建，创建后立即停止
            this.pendingDestroy = true;
        }
    }

    @Override
    public void notifyListeners() {
        if (this.groupAController != null) {
            this.groupAController.notifyListeners();
        }
    }

    @Override
    public AdLoadListener<AdInfo> getAdHolder() {
        // Each call returns a new listener, but all the state it changes lives on this object, so
        // group A's and group B's holders add to one total.
        return new AdLoadListener<AdInfo>() {
            @Override
            public void onAdReady(AdInfo ad) {
                DualGroupStrategy.this.loadListener.onAdReady(ad);
            }

            @Override
            public void onAdLoaded(AdInfo ad) {
                ++DualGroupStrategy.this.loadedCount;
                AdInfo currentBest = DualGroupStrategy.this.bestAd;
                if (currentBest != null) {
                    // Both ads must be AbstractAd instances, or these casts throw
                    // ClassCastException.
                    AbstractAd bestAbstract = (AbstractAd) currentBest;
                    double bestEcpm = BiddingAdMatcher.Companion.getEcpm(bestAbstract.getOwnerController());
                    AbstractAd currentAbstract = (AbstractAd) ad;
                    double currentEcpm = BiddingAdMatcher.Companion.getEcpm(currentAbstract.getOwnerController());
                    // eCPM 均有效且不相等时取较高者，否则按层级中的顺序取靠前者
                    if (!(bestEcpm <= 0.0D) && !(currentEcpm <= 0.0D) && bestEcpm != currentEcpm) {
                        // Example: a best ad at 1.5 and a current ad at 2.0 make the current ad
                        // the best, while a current ad at 1.0 keeps the old one.
                        if (currentEcpm > bestEcpm) {
                            DualGroupStrategy.this.bestAd = ad;
                        }
                    } else {
                        // A pid missing from the list gives indexOf -1 and so counts as earliest.
                        // Example: with order p1, p2, p3, a best ad p3 and a current ad p2 give
                        // positions 1 < 2, so p2 becomes the best.
                        List<String> placementOrder = new ArrayList<>();
                        for (AdData data : DualGroupStrategy.this.groupSet.getAds()) {
                            placementOrder.add(data.getPlacementId());
                        }

                        int currentPosition = placementOrder.indexOf(currentAbstract.getPid());
                        int bestPosition = placementOrder.indexOf(bestAbstract.getPid());
                        if (currentPosition < bestPosition) {
                            DualGroupStrategy.this.bestAd = ad;
                        }
                    }
                } else {
                    DualGroupStrategy.this.bestAd = ad;
                }

                // Reports only when the count equals expectedCount exactly at this moment. A
                // result counted past that number reports nothing.
                if (DualGroupStrategy.this.loadedCount == DualGroupStrategy.this.expectedCount) {
                    DualGroupStrategy.this.loadListener.onAdLoaded(DualGroupStrategy.this.bestAd);
                }
            }

            @Override
            public void onAdLoadFailed(AdInfo ad, AdError2<AdInfo> adError) {
                // A failure counts like a load. When the expected count is reached, any earlier
                // best ad is still reported as loaded. Only when there is none is this ad's
                // failure passed on.
                ++DualGroupStrategy.this.loadedCount;
                if (DualGroupStrategy.this.loadedCount == DualGroupStrategy.this.expectedCount) {
                    AdInfo currentBest = DualGroupStrategy.this.bestAd;
                    if (currentBest != null) {
                        DualGroupStrategy.this.loadListener.onAdLoaded(currentBest);
                    } else {
                        DualGroupStrategy.this.loadListener.onAdLoadFailed(ad, adError);
                    }
                }
            }
        };
    }

    /**
     * These four methods forward to the one dispatcher that both groups share.
     */
    public final void reportFailure(AdInfo ad, AdError2<AdInfo> adError) {
        this.dispatcher.reportFailure(ad, adError);
    }

    public final void reportLoad(AdInfo ad) {
        this.dispatcher.reportLoad(ad);
    }

    public final void reportImpression(AdInfo ad) {
        this.dispatcher.reportImpression(ad);
    }

    public final void reportClick(AdInfo ad) {
        this.dispatcher.reportClick(ad);
    }

    /**
     * splitGroupB works from the grouped ads, the given controller and group A's ads. An empty
     * group B creates nothing, but the dispatcher is still refreshed.
     */
    public final void loadGroupB(AdController controller) {
        List<AdData> groupB = AdGroupUtil.Companion.splitGroupB(this.groupSet, controller, this.groupAAds);
        if (!groupB.isEmpty()) {
            ControllerData groupBData = this.controllerData.clone();
            groupBData.setAdList(groupB);
            AdGroupController groupBLoader = new AdGroupController(this, this.adManager, this.getAdHolder(), this.getInteractionListener(), groupBData, this.groupSet, "GroupB");
            groupBLoader.notifyListeners();
            groupBLoader.start();
            // stop could not reach group B before it existed, so a stop that already ran is
            // applied right after the start.
            if (this.pendingDestroy) {
                groupBLoader.stop();
            }

            this.groupBController = groupBLoader;
            // A null controller still starts group B but leaves expectedCount at 1.
            if (controller != null) {
                this.expectedCount = 2;
            }

            List<AdData> filtered = new ArrayList<>();
            for (AdData data : groupB) {
                if (data.getPlatform() == 50002) {
                    filtered.add(data);
                }
            }

            // The dispatcher's group ads are replaced with group B's platform-50002 ads before the
            // refresh below.
            this.dispatcher.setGroupAds(filtered);
        }

        this.dispatcher.refresh();
    }
}
