/*
 * Loads AppLovin bidding interstitials. loadAd validates the placement, an Activity context and
 * type 3, then asks BidRequester for a bid. On success it keeps the bidder, auction ID and bid,
 * stores the price divided by 100, tells the listeners and loads a DialogInterstitialAd from the
 * bid payload. Errors go to the renderer. setCurrentPrice later reports this bid to the bidder as
 * the display winner, at most once.
 */
package com.lanbelor.ads.applovin.bidding;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.biddingkit.applovin.AppLovinBidder;
import com.applovin.biddingkit.gen.Bid;
import com.lanbelor.ads.applovin.interstitial.dialog.DialogInterstitialAd;
import com.lanbelor.ads.callback2.AdPriceListener;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.utils.AdLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BiddingAd extends ConfiguredAdController implements AdPriceListener {

    /**
     * Set on the first setCurrentPrice call, before the null checks, so even a call made before
     * any bid arrives uses up the single notification.
     */
    private boolean notified;

    /**
     * This field, bid and bidder are written together in onBidReceived on the executor thread and
     * read by setCurrentPrice; all three stay null until a bid arrives.
     */
    private String auctionId;

    private Bid bid;

    private AppLovinBidder bidder;

    /**
     * Each listener gets onLoaded as soon as a bid is accepted, before the creative itself loads.
     */
    private List<AdLoadListener> listeners = new ArrayList<>();

    public BiddingAd(AdManager adManager, BaseAdConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }

    private final void loadBidAd(String adm) {
        if (adConfig.type == 3) {
            DialogInterstitialAd ad = new DialogInterstitialAd(context, this, adm);
            // The dialog ad receives the stored bid price, already divided by 100, not the -1 from
            // getPrice.
            ad.setPrice(getBidPrice());
            ad.loadAd();
        } else {
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Don't support AdTypeId:" + adConfig.type + "."));
        }
    }

    @Override
    public void setFloorPrice(double price) {
        // no op
    }

    @Override
    public void notifyWin(String higherPlacementId, double higherEcpm, String lowerPlacementId, double lowerEcpm) {
        // no op
    }

    @Override
    public void setCurrentPrice(double price) {
        // Only the first call proceeds, so the winner notification cannot be sent twice.
        if (notified) {
            return;
        }
        notified = true;

        final String auctionId = this.auctionId;
        if (auctionId == null) {
            return;
        }
        final com.applovin.biddingkit.gen.Bid bid = this.bid;
        if (bid == null) {
            return;
        }
        final AppLovinBidder bidder = this.bidder;
        if (bidder == null) {
            return;
        }
        // The winner is built from the bid's own price and bidder name; the price argument of this
        // method is not used.
        bidder.notifyDisplayWinner(null,
                new DisplayWinnerBid(bid, bid.getPrice(), bid.getBidderName()), auctionId);
    }

    @Override
    @SuppressLint("MissingPermission")
    public void loadAd() {
        // Fail the load if the placement ID is empty.
        if (TextUtils.isEmpty(this.placementId)) {
            AdLogger.error(AdTypeNames.nameOf(getAdTypeId()) + " " + AdPlatformNames.nameOf(getPlatformId()) + " placementId is null.");
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "placementId is null"));
            return;
        }

        // An Activity is required here in every mode.
        if (!(context instanceof Activity)) {
            AdLogger.error(getPlatformId() + " Activity context is null");
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Activity context is null"));
            return;
        }

        // Only interstitial ads are supported.
        if (!Collections.singletonList(3).contains(adConfig.type)) {
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Don't support AdTypeId:" + adConfig.type + "."));
            return;
        }

        BidRequester.requestBid(this, new BidRequester.BidCallback() {
            @Override
            public void onError(@NonNull String errMsg) {
                // May run on the executor thread, because BidRequester reports errors from there.
                renderer.onAdLoadFailed(BiddingAd.this, AdError2.createWithDefaultCode(BiddingAd.this,
                        errMsg));
            }

            @Override
            public void onBidReceived(@NonNull AppLovinBidder appLovinBidder, @NonNull String auctionID, @NonNull Bid appLovinBid) {
                bidder = appLovinBidder;
                auctionId = auctionID;
                bid = appLovinBid;

                double price = appLovinBid.getPrice();
                // For example, a bid price of 250 is stored as 2.5.
                BiddingAd.this.setPrice(price / 100);

                // Notify the listeners of the received bid.
                for (AdLoadListener listener: listeners) {
                    // Listeners hear of the bid before loadBidAd runs, so onLoaded means a bid was
                    // accepted, not that a creative is ready.
                    listener.onLoaded(BiddingAd.this);
                }

                String payload = appLovinBid.getPayload();
                // The payload is the ad markup that DialogInterstitialAd renders.
                loadBidAd(payload);
            }
        });
    }

    /**
     * The bid's own price as stored by setPrice; getPrice below always answers -1.
     */
    private double getBidPrice() {
        return price;
    }

    @Override
    public double getPrice() {
        // Always -1; the actual bid value is read through getBidPrice.
        return -1;
    }

    @Override
    public void setListener(AdLoadListener listener) {
        // A null listener is ignored.
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
