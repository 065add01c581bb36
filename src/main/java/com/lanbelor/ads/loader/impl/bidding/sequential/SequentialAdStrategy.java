/*
 * Starts every controller of a placement at once and settles on a single ad. start computes the
 * set of bidding platforms, builds a BiddingAdMatcher from it, and then calls loadAd on each
 * controller. Results come back through the listener from getAdHolder, which records loaded ads
 * and answered controllers and feeds the matcher. Each run ends in one report or one failure,
 * after which later results are ignored. stop only silences later results and does not cancel
 * loads already running.
 */
package com.lanbelor.ads.loader.impl.bidding.sequential;

import androidx.annotation.NonNull;

import com.lanbelor.ads.ad.adapter.core.SortAlgorithmCore;
import com.lanbelor.ads.bidding.BiddingHelper;
import com.lanbelor.ads.bidding.matcher.BiddingAdMatcher;
import com.lanbelor.ads.callback2.AdPriceListener;
import com.lanbelor.ads.combo.impl.AdControllerGroup;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.core.listener.AdEventListener;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.core.load.strategy.LoadStrategy;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.loader2.AdLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Loads all controllers at once and lets a BiddingAdMatcher rank them. The ad is reported as
 * soon as the best-ranked controller has loaded and no bid is pending, or, once every controller
 * has answered, the loaded ad with the highest eCPM.
 */
public class SequentialAdStrategy extends AdLoader<AdInfo> implements LoadStrategy<AdInfo> {

    /**
     * The matcher is created in start, and the load callbacks use it, so results must not arrive
     * before start runs.
     */
    private BiddingAdMatcher matcher;
    /**
     * Insertion order is kept, and only a strictly higher eCPM replaces the current best, so among
     * equal eCPMs the controller that loaded first wins.
     */
    private final Map<AdController, AdInfo> loadedAds = new LinkedHashMap<>();
    /**
     * This is a set, so a controller that answers twice counts only once toward the all-answered
     * check.
     */
    private final Set<AdController> answered = new HashSet<>();
    /**
     * Once an outcome has been sent, both load callbacks return early and ignore everything that
     * follows.
     */
    private boolean reported;
    private boolean stopped;

    public SequentialAdStrategy(@NonNull AdManager adManager, @NonNull AdLoadListener<AdInfo> adHolder,
                                @NonNull AdEventListener<AdInfo> listener, @NonNull ControllerData controllerData,
                                @NonNull List<AdController> controllers) {
        super(adManager, adHolder, listener, controllerData, controllers);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void start() {
        // With no controllers, the run fails at once with "no_ad_controller" and a null ad, and is
        // marked as reported.
        if (eventHandlers.isEmpty()) {
            reported = true;
            adContainer.onAdLoadFailed(null, AdError2.createMessageOnly("no_ad_controller"));
            return;
        }
        // A controller takes part in the bidding when its platform bids and it reports a price.
        final Set<Integer> biddingIds = new HashSet<>();
        for (AdController controller : eventHandlers) {
            // For a controller group the price comes from its sub-controller, while the platform
            // id still comes from the group itself.
            AdController priced = controller instanceof AdControllerGroup
                    ? ((AdControllerGroup) controller).getSubController() : controller;
            if (BiddingHelper.isBidding(controller.getPlatformId()) && priced instanceof AdPriceListener) {
                biddingIds.add(controller.getPlatformId());
            }
        }
        matcher = new BiddingAdMatcher(this, eventHandlers) {
            @Override
            public boolean isBiddingPlatform(int platformId) {
                return biddingIds.contains(platformId);
            }

            @NonNull
            @Override
            public List<AdController> sortNonBidding(@NonNull List<? extends AdController> controllers) {
                // Bidding controllers are left out here, so SortAlgorithmCore only orders the
                // controllers that do not bid.
                ArrayList<AdController> nonBidding = new ArrayList<>();
                for (AdController controller : controllers) {
                    if (!biddingIds.contains(controller.getPlatformId())) {
                        nonBidding.add(controller);
                    }
                }
                return SortAlgorithmCore.sort(nonBidding);
            }
        };
        // Loads start only after the matcher exists, so a result delivered during loadAd can
        // already use it.
        for (AdController controller : eventHandlers) {
            controller.loadAd();
        }
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public AdLoadListener<AdInfo> getAdHolder() {
        // Each call returns a new listener object, but every one of them shares this strategy's
        // maps and flags.
        return new AdLoadListener<AdInfo>() {
            @Override
            public void onAdReady(@NonNull AdInfo ad) {
                // Ready events pass straight to the container and are not checked against stopped
                // or reported.
                adContainer.onAdReady(ad);
            }

            @Override
            public void onAdLoaded(@NonNull AdInfo ad) {
                if (stopped || reported) {
                    return;
                }
                AdController controller = AbstractAd.getOwnerController(ad);
                loadedAds.put(controller, ad);
                answered.add(controller);
                matcher.onLoadSuccess(controller);
                // If the matcher's top controller is leading, its ad is reported even while others
                // are still loading; otherwise the strategy waits until every controller has
                // answered.
                if (matcher.isLeading()) {
                    report(matcher.getTopController());
                } else {
                    checkAllAnswered(ad, null);
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull AdInfo ad, @NonNull AdError2<AdInfo> error) {
                if (stopped || reported) {
                    return;
                }
                AdController controller = AbstractAd.getOwnerController(ad);
                answered.add(controller);
                matcher.onLoadFailure(controller);
                checkAllAnswered(ad, error);
            }
        };
    }

    private void checkAllAnswered(AdInfo last, AdError2<AdInfo> lastError) {
        // For example, with 3 controllers the first 2 answers return here, and the third triggers
        // the pick.
        if (answered.size() < eventHandlers.size()) {
            return;
        }
        AdController best = null;
        for (AdController controller : loadedAds.keySet()) {
            if (best == null || BiddingAdMatcher.Companion.getEcpm(controller) > BiddingAdMatcher.Companion.getEcpm(best)) {
                best = controller;
            }
        }
        // With no loaded ad, the failure carries the last answer's error, or "All_Failures" when
        // that answer had no error.
        if (best != null) {
            report(best);
        } else {
            reported = true;
            adContainer.onAdLoadFailed(last, lastError != null ? lastError
                    : AdError2.createWithDefaultCode(last, "All_Failures"));
        }
    }

    private void report(AdController winner) {
        reported = true;
        // The matcher learns the winner before the container receives the winner's ad.
        matcher.onWinnerChanged(winner);
        adContainer.onAdLoaded(loadedAds.get(winner));
    }
}
