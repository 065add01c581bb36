/*
 * Bidding variant of the Unity interstitial. It loads with the won bid's markup and, when Unity
 * starts showing it, calls onShow on its controller.
 */
package com.lanbelor.ads.unity.bidding.interstitial;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.unity.bidding.UnityBidAd;
import com.lanbelor.ads.unity.interstitial.UnityInterstitialAd;
import com.unity3d.ads.UnityAdsLoadOptions;

/**
 * Interstitial of a won bid: it loads the bid's creative and tells the bidder once it is shown.
 */
public final class UnityBidInterstitialAd extends UnityInterstitialAd {
    private final String payload;

    public UnityBidInterstitialAd(@NonNull Context context, @NonNull AdController ownerController, String payload) {
        super(context, ownerController);
        this.payload = payload;
    }

    @Override
    protected UnityAdsLoadOptions loadOptions() {
        UnityAdsLoadOptions options = new UnityAdsLoadOptions();
        options.setAdMarkup(payload);
        return options;
    }

    /**
     * Assumes the owner controller is a UnityBidAd. Any other controller makes this cast throw
     * when the ad is shown.
     */
    @Override
    protected void onShowStart() {
        ((UnityBidAd) getController()).onShow();
    }
}
