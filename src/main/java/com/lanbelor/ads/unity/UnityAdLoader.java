package com.lanbelor.ads.unity;

import debug.AdDebugLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.core.error.AdError2;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.naming.AdPlatformNames;
import com.lanbelor.ads.naming.AdTypeNames;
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
        if (adConfig.type == 3 && !(context instanceof Activity)) {
            listener.onAdLoadFailure(this, AdError2.createWithDefaultCode(this, "activity is null"));
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            AdLogger.error(AdTypeNames.getName(adType) + " " + AdPlatformNames.getName(platformId) + " appId is null.");
            listener.onAdLoadFailure(this, AdError2.createWithDefaultCode(this, "appId is null"));
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            AdLogger.error(AdTypeNames.getName(adType) + " " + AdPlatformNames.getName(platformId) + " placementId is null.");
            listener.onAdLoadFailure(this, AdError2.createWithDefaultCode(this, "placementId is null"));
            return;
        }
        switch (adConfig.type) {
            case 3:
                new UnityInterstitialAd(context, this);
                AdDebugLog.log();
                break;
            default:
                listener.onAdLoadFailure(this, AdError2.createWithDefaultCode(this, "" + adConfig.type + "."));
        }
    }
}
