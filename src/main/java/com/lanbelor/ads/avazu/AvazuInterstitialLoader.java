/*
 * Load controller for the Avazu interstitial: it checks the configured placement id and, when one
 * is present, creates a fresh AvazuInterstitialAd and starts its load.
 */
package com.lanbelor.ads.avazu;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.config.ExtendedAdConfig;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.utils.AdLogger;

public class AvazuInterstitialLoader extends ConfiguredAdController {

    public AvazuInterstitialLoader(@NonNull AdManager adManager, @NonNull ExtendedAdConfig adConfig)
            throws AdException {
        super(adManager, adConfig);
    }

    @Override
    public void loadAd() {
        // TextUtils.isEmpty catches both null and an empty string; either case is reported to
        // renderer as a load failure and never reaches the SDK.
        if (TextUtils.isEmpty(placementId)) {
            AdLogger.warn("avazu placementId is null");
            renderer.onAdLoadFailed
                    (
                            this,
                            AdError2.createWithDefaultCode(this, "placementId is null")
                    );
        } else {
            new AvazuInterstitialAd(context, this).loadAd();
        }
    }
}
