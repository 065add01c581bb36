/*
 * Starts a Facebook ad load for one configured controller, using the placementId, adConfig,
 * context and renderer fields it gets from its superclass. It first checks the placement id, then
 * picks a loader class from adConfig.type and, for type 2, from the config's index. Every case
 * that cannot be served reports a failure to the renderer instead of loading.
 */
package com.lanbelor.ads.facebook;


import android.text.TextUtils;

import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.facebook.banner.FbNativeBannerAd;
import com.lanbelor.ads.facebook.interstitial.FacebookInterstitialAd;
import com.lanbelor.ads.facebook.nativead.FacebookNativeAd;
import com.lanbelor.ads.facebook.rewarded.FacebookRewardedAd;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.utils.AdLogger;

public final class FacebookAdLoader extends ConfiguredAdController {

    /**
     * The checked AdException from the superclass constructor is passed on, and
     * FacebookPlatform.buildAdapter catches it and returns null.
     */
    public FacebookAdLoader(AdManager adManager, BaseAdConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }

    @Override
    public void loadAd() {
        // TextUtils.isEmpty is true for both null and "", so either one logs, reports a load
        // failure and returns before any ad object is created.
        if (TextUtils.isEmpty(placementId)) {
            AdLogger.error(String.format("%s %s placementId is null.", AdTypeNames.nameOf(getAdTypeId()), AdPlatformNames.nameOf(getPlatformId())));
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "placementId is null"));
            return;
        }

        // Type 1 builds a FacebookNativeAd, 3 a FacebookInterstitialAd, 2 goes on to check the
        // index, and 4 builds a FacebookRewardedAd.
        switch (adConfig.type) {
            case 1:
                new FacebookNativeAd(context, this).loadAd();
                break;
            case 3:
                new FacebookInterstitialAd(context, this).loadAd();
                break;
            case 2:
                // The cast assumes every type 2 config is an IndexedAdConfig, and any other class
                // throws ClassCastException here; in test mode buildAdapter rebuilds type 2
                // configs through the IndexedAdConfig builder.
                int index = ((IndexedAdConfig) adConfig).index;
                switch (index) {
                    case 1001:
                        new FbNativeBannerAd(context, this).loadAd();
                        break;

                    // The message names the type, not the index, so type 2 with index 5 reports
                    // "Don't support AdTypeId:2.".
                    default:
                        // Unsupported index.
                        renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(
                                this, "Don't support AdTypeId:" + adConfig.type + "."));
                        break;
                }
                break;
            case 4:
                new FacebookRewardedAd(context, this).loadAd();
                break;
            default:
                // Don't support AdTypeId.
                renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(
                        this, "Don't support AdTypeId:" + adConfig.type + "."));
                break;
        }
    }

}
