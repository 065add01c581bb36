/*
 * Starts one Admixer ad for a config and relays the auction's outcome to the ads that have priced
 * themselves. loadAd picks the ad class from the config type and index, and each created ad gets
 * this controller. Ads that report a price register through addOwner. Later, the first outcome
 * call decides: setCurrentPrice tells every registered owner that is an EventCallback to go ahead,
 * while setFloorPrice only closes the outcome. The listeners list and the owners list are kept
 * separately.
 */
package com.lanbelor.ads.admixer;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.admixer.banner.AdmixerBannerAd;
import com.lanbelor.ads.admixer.banner.AdmixerVideoCardAd;
import com.lanbelor.ads.admixer.interstitial.AdmixerInterstitialAd;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.callback.EventCallback;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.callback2.AdPriceListener;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.utils.AdLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Admixer controller: type 2 gives a banner (a video card for index 1003), type 3 an
 * interstitial. Its ads price themselves on load; the winning price makes them prepare their
 * creative.
 */
public final class AdmixerAd extends ConfiguredAdController implements AdPriceListener {

    /**
     * Holds each non-null listener in the order it was added; the same listener added twice is
     * held twice.
     */
    private final List<AdLoadListener> listeners = new ArrayList<>();
    /**
     * Ads that have reported a price, in the order they reported; they are only read when the
     * current price arrives.
     */
    private final List<AdInfo> owners = new ArrayList<>();
    /**
     * Latches on the first setFloorPrice or setCurrentPrice, so any later setCurrentPrice leaves
     * the owners untouched.
     */
    private boolean notified;

    public AdmixerAd(@NonNull AdManager adManager, @NonNull BaseAdConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }

    @Override
    public void loadAd() {
        // A null or empty placement id fails the load through the renderer before any network ad
        // is created.
        if (TextUtils.isEmpty(placementId)) {
            AdLogger.error(AdTypeNames.nameOf(getAdTypeId()) + " " + AdPlatformNames.nameOf(getPlatformId()) + " placementId is null.");
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "placementId is null"));
            return;
        }
        // Each created ad is handed this controller; the ad itself is not kept here.
        switch (adConfig.type) {
            case 2:
                // Type-2 configs are read as IndexedAdConfig, and only index 1003 chooses the
                // video card.
                if (((IndexedAdConfig) adConfig).index == 1003) {
                    new AdmixerVideoCardAd(context, this).loadAd();
                } else {
                    new AdmixerBannerAd(context, this).loadAd();
                }
                break;
            case 3:
                new AdmixerInterstitialAd(context, this).loadAd();
                break;
            default:
                // Any type other than 2 or 3 fails at once, and the message names the type.
                renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Don't support AdTypeId:" + adConfig.type + "."));
                break;
        }
    }

    /**
     * Remembers an ad that has reported its price, so the auction's outcome can reach it.
     */
    public void addOwner(AdInfo ad) {
        owners.add(ad);
    }

    /**
     * Returns a copy, so callers can loop over it while listeners are still being added.
     */
    public List<AdLoadListener> getListeners() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void setListener(AdLoadListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void setFloorPrice(double price) {
        // Closes the outcome without calling any owner; a setCurrentPrice that comes after it
        // returns at once.
        notified = true;
    }

    /**
     * The win: each priced ad now prepares its creative. Only the first outcome counts.
     */
    @Override
    public void setCurrentPrice(double price) {
        if (notified) {
            return;
        }
        notified = true;
        // Owners that are not EventCallback are skipped without any notice.
        for (AdInfo owner : owners) {
            if (owner instanceof EventCallback) {
                ((EventCallback) owner).onEvent();
            }
        }
    }

    @Override
    public void notifyWin(String higherPlacementId, double higherEcpm, String lowerPlacementId, double lowerEcpm) {
    }
}
