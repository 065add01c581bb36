/*
 * Wraps a Unity interstitial that is bought through a bid. loadAd validates the request and asks
 * BidRequester for a bid; on success it keeps the bidder, auction id and bid, notifies listeners,
 * then loads the interstitial with the bid payload. The stored bid drives three outcome notices to
 * the bidder: loss from setFloorPrice, display winner from setCurrentPrice and shown from onShow.
 * Each notice has its own flag, so a call after that notice has been sent is skipped, and nothing
 * is sent before a bid has arrived.
 */
package com.lanbelor.ads.unity.bidding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.callback2.AdPriceListener;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.unity.bidding.interstitial.UnityBidInterstitialAd;
import com.lanbelor.ads.utils.AdLogger;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.applovin.biddingkit.applovin.AppLovinBidder;
import com.applovin.biddingkit.gen.Bid;
import com.lanbelor.ads.applovin.bidding.DisplayWinnerBid;

public final class UnityBidAd extends ConfiguredAdController implements AdPriceListener {
    /**
     * Listeners are only ever added, never removed, and every one of them is told onLoaded when a
     * bid arrives.
     */
    private List<AdLoadListener> listeners = new ArrayList<>();

    private String auctionId;
    private Bid bid;
    private AppLovinBidder unityBidder;

    private volatile boolean shownSent;
    private volatile boolean winSent;
    private volatile boolean lossSent;

    public UnityBidAd(@NotNull AdManager adManager, @NotNull BaseAdConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }

    @Override
    public void setListener(final AdLoadListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    @Override
    public double getPrice() {
        return -1;
    }

    @Override
    public void setFloorPrice(double price) {
        // Before a bid arrives auctionId and bid are null, so a call made then sends nothing and
        // leaves the flag unset, which lets a later call still send the loss.
        if (null != auctionId && null != bid && !lossSent) {
            // The flag is set before the bidder null check, so the loss counts as sent even if no
            // bidder is stored.
            lossSent = true;
            if (null != unityBidder) {
                // The winner bid passed to the bidder is this ad's own bid, with its own price and
                // bidder name.
                unityBidder.notifyBidLoss(null, new DisplayWinnerBid(bid, bid.getPrice(), bid.getBidderName()), auctionId);
            }
        }
    }

    @Override
    public void notifyWin(String higherPlacementId, double higherEcpm, String lowerPlacementId, double lowerEcpm) {

    }

    @Override
    public void setCurrentPrice(double price) {
        if (null != auctionId && null != bid && !winSent) {
            winSent = true;
            if (null != unityBidder) {
                unityBidder.notifyDisplayWinner(null, new DisplayWinnerBid(bid, bid.getPrice(), bid.getBidderName()), auctionId);
            }
        }
    }

    public final void onShow() {
        if (null != auctionId && null != bid && !shownSent) {
            shownSent = true;
            if (null != unityBidder) {
                unityBidder.notifyShown(null, new DisplayWinnerBid(bid, bid.getPrice(), bid.getBidderName()), auctionId);
            }
        }
    }

    /**
     * Called only from onBid after a bid has been accepted; the payload goes to the interstitial
     * so it loads the ad that won the auction.
     */
    private void startLoad(String payload) {
        switch (adConfig.type) {
            case 3:
                UnityBidInterstitialAd ad = new UnityBidInterstitialAd(context, this, payload);
                ad.setPrice(getEcpm());
                // Tracking is bound before loadAd, so the impression tracker is already set up
                // when the interstitial starts loading.
                bindBidAd(ad);
                ad.loadAd();
                break;
            default:
                renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "" + adConfig.type + "."));
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(placementId)) {
            AdLogger.error(AdTypeNames.nameOf(getAdTypeId()) + " " + AdPlatformNames.nameOf(getPlatformId()) + " placementId is null.");
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "placementId is null"));
            return;
        }
        if (!(context instanceof Activity)) {
            AdLogger.error("UnityBidAd" + " Activity context is null");
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Activity context is null"));
            return;
        }

        // Only type 3 passes, matching the switch in startLoad, so an unsupported type fails
        // before any bid is requested.
        if (!Collections.singletonList(3).contains(adConfig.type)) {
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "" + adConfig.type + "."));
            return;
        }

        BidRequester.requestBid(this, new BidRequester.BidCallback() {
            @Override
            public void onBid(AppLovinBidder unityBidder, String auctionID, Bid bid) {
                UnityBidAd.this.unityBidder = unityBidder;
                UnityBidAd.this.auctionId = auctionID;
                UnityBidAd.this.bid = bid;

                // 该value 单位是分  cnt
                UnityBidAd.this.setPrice(bid.getPrice() / 100);
                // Listeners hear onLoaded as soon as the bid is won, before the interstitial
                // itself has started loading.
                for (AdLoadListener listener : listeners) {
                    listener.onLoaded(UnityBidAd.this);
                }
                startLoad(bid.getPayload());
            }

            @Override
            public void onError(@NonNull String error) {
                // Token and bid errors alike are reported as a load failure carrying the error
                // text from BidRequester.
                renderer.onAdLoadFailed(UnityBidAd.this, AdError2.createWithDefaultCode(UnityBidAd.this, error));
            }

        });
    }

    private void bindBidAd(@NonNull AdInfo adInfo) {
        // Only an AdInfo that is also an AdInstance with a tracker gets impression tracking, keyed
        // by the config's placement id; any other AdInfo is left untracked.
        AdInstance adInstance = null;
        if (adInfo instanceof AdInstance) {
            adInstance = (AdInstance) adInfo;
        }
        if (null != adInstance) {
            ImpressionTracker impressionTracker = adInstance.getImpressionTracker();
            if (null != impressionTracker) {
                impressionTracker.track(adConfig.placementId, null, null);
            }
        }
    }
}
