/*
 * Drives a TTAdSdk-backed ad for one configured slot. loadAd validates the context and placement,
 * then builds either a TtBannerAd or a TtInterstitialAd and starts its load. The ad is kept in a
 * field so later bidding calls can reach it. setCurrentPrice and setFloorPrice share one notified
 * flag, so whichever is called first reports a won or lost bid to the held ad, and later calls are
 * ignored. Load listeners are collected separately and handed out only as copies.
 */
package com.lanbelor.ads.tt_international;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.lanbelor.ads.callback2.AdPriceListener;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.tt_international.banner.TtBannerAd;
import com.lanbelor.ads.tt_international.interstitial.TtInterstitialAd;
import com.lanbelor.ads.utils.AdLogger;

import java.util.ArrayList;
import java.util.List;

public final class TtInternationalAd
extends ConfiguredAdController
implements AdPriceListener {
    /**
     * Ensures the bid report happens at most once per instance, across both price setters.
     */
    private boolean notified;
    private TtBannerAd feedAd;
    private TtInterstitialAd fullScreenAd;
    /**
     * Only grows; setListener skips null listeners.
     */
    private final ArrayList<AdLoadListener> listeners = new ArrayList<>();

    public TtInternationalAd(AdManager adManager, BaseAdConfig baseAdConfig) throws AdException {
        super(adManager, baseAdConfig);
    }

    /**
     * Reports the price as a lost bid (false). A price of zero or below still sets the flag but
     * reports nothing, and a call made before any ad exists is spent the same way.
     */
    @Override
    public void setFloorPrice(double price) {
        if (!this.notified) {
            this.notified = true;
            AdLogger.log("Pangle Bidding notifyLoss price = " + price);
            if (price > 0.0) {
                TtBannerAd bannerAd = this.feedAd;
                if (bannerAd != null) {
                    bannerAd.reportBidResult(price, false);
                }
                TtInterstitialAd interstitialAd = this.fullScreenAd;
                if (interstitialAd != null) {
                    interstitialAd.reportBidResult(price, false);
                }
            }
        }
    }

    /**
     * Only logs; no bid result is sent from here.
     */
    @Override
    public void notifyWin(String placementId, double price, String otherPlacementId, double otherPrice) {
        AdLogger.log("TTInternationalController -> notifyWinLossPlacement");
    }

    /**
     * Returns a fresh copy, so changes to the returned list do not affect the stored listeners.
     */
    public final List<AdLoadListener> getListeners() {
        return new ArrayList<>(this.listeners);
    }

    /**
     * Tracks an impression against the config's placementId only when the ad is an AdInstance with
     * a tracker; anything else, including null, is ignored.
     */
    public final void reportAdShown(AdInfo ad) {
        AdInstance adInstance;
        if (ad instanceof AdInstance) {
            adInstance = (AdInstance) ad;
        } else {
            adInstance = null;
        }
        if (adInstance != null) {
            ImpressionTracker impressionTracker = adInstance.getImpressionTracker();
            if (impressionTracker != null) {
                impressionTracker.track(this.adConfig.placementId, null, null);
            }
        }
    }

    /**
     * Same once-only rule as setFloorPrice, but reports a won bid (true). For example,
     * setCurrentPrice(1.5) followed by setFloorPrice(0.8) reports only 1.5, as won.
     */
    @Override
    public void setCurrentPrice(double price) {
        if (!this.notified) {
            this.notified = true;
            AdLogger.log("Pangle Bidding notifyWin price = " + price);
            if (price > 0.0) {
                TtBannerAd bannerAd = this.feedAd;
                if (bannerAd != null) {
                    bannerAd.reportBidResult(price, true);
                }
                TtInterstitialAd interstitialAd = this.fullScreenAd;
                if (interstitialAd != null) {
                    interstitialAd.reportBidResult(price, true);
                }
            }
        }
    }

    @Override
    @SuppressLint(value={"MissingPermission"})
    public void loadAd() {
        // Type 3 needs an Activity context; any other context fails the load before the placement
        // is checked.
        if (this.adConfig.type == 3 && !(this.context instanceof Activity)) {
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "activity is null"));
            return;
        }
        if (TextUtils.isEmpty(this.placementId)) {
            AdLogger.logError(AdPlatformNames.nameOf(getPlatformId()) + " " + AdTypeNames.nameOf(getAdTypeId()) + " placementId is null.");
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "placementId is null"));
            return;
        }
        BaseAdConfig baseAdConfig = this.adConfig;
        switch (baseAdConfig.type) {
            default: {
                renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Don't support AdTypeId:" + this.adConfig.type + "."));
                return;
            }
            case 2: {
                // Type 2 is accepted only when the config's index is 1003; other indexes fail like
                // an unsupported type.
                if (((IndexedAdConfig) baseAdConfig).index != 1003) {
                    renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Don't support AdTypeId:" + this.adConfig.type + "."));
                    return;
                }
                this.feedAd = new TtBannerAd(this.context, this);
                this.feedAd.loadAd();
                break;
            }
            case 3: {
                this.fullScreenAd = new TtInterstitialAd(this.context, this);
                this.fullScreenAd.loadAd();
                break;
            }
        }
    }

    /**
     * A fixed -1.0, regardless of load or bid state.
     */
    @Override
    public double getPrice() {
        return -1.0;
    }

    @Override
    public void setListener(AdLoadListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }
}
