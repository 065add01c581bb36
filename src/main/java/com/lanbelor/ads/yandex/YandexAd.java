/*
 * Controller that picks a loader by config type and hands it context plus this controller. An
 * empty placementId fails at once through the renderer without creating a loader. Type 2 goes to
 * the banner loader, type 3 to the interstitial loader, and any other type fails with "Don't
 * support AdTypeId:N.".
 */
package com.lanbelor.ads.yandex;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.yandex.banner.YandexBannerAd;
import com.lanbelor.ads.yandex.interstitial.YandexInterstitialAd;


/**
 * Yandex 广告控制器，按广告类型创建对应的加载器
 */
public final class YandexAd extends ConfiguredAdController {

    public YandexAd(@NonNull AdManager adManager, @NonNull BaseAdConfig config)
            throws AdException {
        super(adManager, config);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void loadAd() {
        // Checked first, so no loader is created without a placement id.
        if (TextUtils.isEmpty(placementId)) {
            AdLogger.log(
                    AdTypeNames.nameOf(getAdTypeId()) + ' ' + AdPlatformNames.nameOf(getPlatformId()) + ' '
                            + "placementId is null.");
            renderer.onAdLoadFailed(
                    this,
                    AdError2.createWithDefaultCode(this, "placementId is null"));
            return;
        }

        switch (adConfig.type) {
            case 2:
                new YandexBannerAd(context, this).loadAd();
                break;
            case 3:
                new YandexInterstitialAd(context, this).loadAd();
                break;
            default:
                renderer.onAdLoadFailed(
                        this,
                        AdError2.createWithDefaultCode(
                                this,
                                "Don't support AdTypeId:" + adConfig.type + "."));
                break;
        }
    }

}
