/*
 * Chooses and starts an AppLovin ad loader for one configured placement, and holds the CPM and
 * load listeners that other code reads back. loadAd checks the placement ID first. In test mode it
 * then requires an Activity context. It then switches on adConfig.type: 2 is banner, 3 is
 * interstitial and 4 is rewarded. Test mode builds the Activity-based loader and otherwise the
 * Context-based one, each given this controller as owner. Every failure is reported through
 * renderer.onAdLoadFailed.
 */
package com.lanbelor.ads.applovin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.lanbelor.ads.applovin.banner2.BannerAd;
import com.lanbelor.ads.applovin.incentivized.ApplovinIncentivized;
import com.lanbelor.ads.applovin.interstitial.preload.PreloadInterstitialAd;
import com.lanbelor.ads.applovin.banner.MaxBannerAd;
import com.lanbelor.ads.applovin.interstitial.ApplovinInterstitial;
import com.lanbelor.ads.applovin.rewarded.ApplovinRewarded;
import com.lanbelor.ads.callback2.AdPriceListener;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.callback2.CpmCallback;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.utils.AdLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Applovin controller.
 */
public final class ApplovinController extends ConfiguredAdController implements AdPriceListener, CpmCallback {

    /**
     * Holds the value last given to setCpm and stays null until then, so getCpm can return null.
     */
    private Double price;

    /**
     * Filled only by setListener, which skips null but keeps duplicates.
     */
    private final ArrayList<AdLoadListener> listeners = new ArrayList<>();

    public ApplovinController(AdManager adManager, BaseAdConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }

    @Override
    public Double getCpm() {
        return price;
    }

    @Override
    public void setFloorPrice(double price) {
        // Only logs; the floor price is not stored.
        AdLogger.debug("ApplovinControler -> notifyLoss");
    }

    @Override
    public void notifyWin(String higherPlacementId, double higherEcpm, String lowerPlacementId, double lowerEcpm) {
        // Only logs; none of the placement or eCPM arguments are kept.
        AdLogger.debug("ApplovinControler -> notifyWinLossPlacement");
    }

    public final List<AdLoadListener> getListeners() {
        // Returns a snapshot, so callers cannot change the internal list, and listeners added
        // later are not in an earlier copy.
        ArrayList<AdLoadListener> retList = new ArrayList<>(listeners);
        return retList;
    }

    public final void reportAdEvent(AdInfo ad) {
        // Only an AdInstance carries an impression tracker. A null or any other AdInfo fails the
        // instanceof check and nothing is tracked.
        AdInstance adInstance = ad instanceof AdInstance ? (AdInstance) ad : null;
        if (adInstance != null) {
            ImpressionTracker impressionTracker = adInstance.getImpressionTracker();
            if (impressionTracker != null) {
                // Tracks with this controller's placement ID and no other details.
                impressionTracker.track(this.adConfig.placementId, null, null);
            }
        }
    }

    @Override
    public void setCurrentPrice(double price) {
        // Only logs; the price is not stored.
        AdLogger.debug("ApplovinControler -> notifyWin");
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

        // One flag decides both whether an Activity is required and which loader class is built
        // below.
        boolean testMode = AppLovinAdPlatform.getInstance().getTestMode();

        // The test-mode loaders cast context to Activity, so rejecting other contexts here avoids
        // a ClassCastException in the switch.
        if (testMode && !(context instanceof Activity)) {
            AdLogger.error(getPlatformId() + " Activity context is null");
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Activity context is null"));
            return;
        }

        switch (adConfig.type) {
            // banner
            case 2:
                if (testMode) {
                    new MaxBannerAd((Activity) context, this).loadAd();
                } else {
                    new BannerAd(context, this).loadAd();
                }
                break;
            // interstitial
            case 3:
                if (testMode) {
                    new ApplovinInterstitial((Activity) context, this).loadAd();
                } else {
                    new PreloadInterstitialAd(context, this).loadAd();
                }
                break;
            // rewarded
            case 4:
                if (testMode) {
                    new ApplovinRewarded((Activity) context, this).loadAd();
                } else {
                    new ApplovinIncentivized(context, this).loadAd();
                }
                break;
            default:
                // For example, type 5 fails with "Don't support AdTypeId:5." and no loader is
                // created.
                renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Don't support AdTypeId:" + adConfig.type + "."));
                break;
        }
    }

    @Override
    public void setCpm(double cpm) {
        // Boxed into price, which getCpm returns.
        price = cpm;
    }

    @Override
    public double getPrice() {
        // Always -1, whatever setCpm stored.
        return -1;
    }

    @Override
    public void setListener(AdLoadListener listener) {
        // A null listener is ignored rather than added.
        if (listener != null) {
            listeners.add(listener);
        }
    }
}
