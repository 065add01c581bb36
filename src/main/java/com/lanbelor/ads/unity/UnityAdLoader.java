/*
 * Validates a Unity ad request and starts the matching format loader. loadAd checks, in order,
 * that an interstitial config (type 3) has an Activity context, that the platform app id is set
 * and that a placement id is set; the first check that fails reports onAdLoadFailed to the
 * renderer and stops. Only type 3 reaches UnityInterstitialAd, which receives this controller and
 * the context; any other type is reported as a load failure whose message carries the type number.
 */
package com.lanbelor.ads.unity;


import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.unity.interstitial.UnityInterstitialAd;
import com.lanbelor.ads.utils.AdLogger;

import org.jetbrains.annotations.NotNull;

public final class UnityAdLoader extends ConfiguredAdController {

    public UnityAdLoader(@NotNull AdManager adManager, @NotNull BaseAdConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void loadAd() {
        // The Activity check runs before the id checks, so a type 3 config with a non-Activity
        // context fails with this message even when the ids are also missing.
        if (adConfig.type == 3 && !(context instanceof Activity)) {
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "activity is null"));
            return;
        }
        if (TextUtils.isEmpty(adConfig.platformAppId)) {
            AdLogger.error(AdTypeNames.nameOf(getAdTypeId()) + " " + AdPlatformNames.nameOf(getPlatformId()) + " adConfig.actionText is null.");
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "adConfig.actionText is null"));
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            AdLogger.error(AdTypeNames.nameOf(getAdTypeId()) + " " + AdPlatformNames.nameOf(getPlatformId()) + " placementId is null.");
            renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "placementId is null"));
            return;
        }
        switch (adConfig.type) {
            case 3:
                new UnityInterstitialAd(context, this).loadAd();
                break;
            default:
                renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "" + adConfig.type + "."));
        }
    }
}
