/*
 * Registers the platform: name "yandex", key 50031, and a version code read via VersionUtils. It
 * builds YandexAd controllers, swapping in demo placement ids in test-ad mode. Init sets the
 * MobileAds debug indicator and logging from test mode and user consent from PrivacyChecker. It
 * reports success only from the MobileAds initialization callback.
 */
package com.lanbelor.ads.yandex;

import android.content.Context;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.BaseAdPlatform;
import com.lanbelor.ads.config.BannerAdConfig;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.config.ExtendedAdConfig;
import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.config.RewardedAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.utils.VersionUtils;
import com.lanbelor.ads.utils.privacy.PrivacyChecker;
import com.yandex.mobile.ads.common.MobileAds;

public final class YandexAdapter extends BaseAdPlatform {

    @Override
    public String getPlatformName() {
        return "yandex";
    }

    @Override
    protected AdController buildAdapter(AdManager adManager, BaseAdConfig config) {
        if (AmberAdSdk.getInstance().isTestAd()) {
            switch (config.type) {
                case 1:
                    BannerAdConfig.BannerAdConfigBuilder bannerAdConfigBuilder = BannerAdConfig.toBuilder(config);
                    bannerAdConfigBuilder.setPlacementId("R-M-DEMO-native-i");
                    config = bannerAdConfigBuilder.build();
                    break;
                case 2:
                    // Casts the config to IndexedAdConfig: index 1003 gets the 300x250 demo id,
                    // and every other index gets the 320x50 one.
                    IndexedAdConfig.IndexedAdConfigBuilder indexedAdConfigBuilder = IndexedAdConfig.toBuilder(
                            config);
                    indexedAdConfigBuilder.setPlacementId(
                            ((IndexedAdConfig) config).index == 1003 ? "R-M-DEMO-300x250"
                                    : "R-M-DEMO-320x50");
                    config = indexedAdConfigBuilder.build();
                    break;
                case 3:
                    ExtendedAdConfig.ExtendedAdConfigBuilder extendedAdConfigBuilder = ExtendedAdConfig.toBuilder(
                            config);
                    extendedAdConfigBuilder.setPlacementId("R-M-DEMO-interstitial");
                    config = extendedAdConfigBuilder.build();
                    break;
                case 4:
                    RewardedAdConfig.RewardedAdConfigBuilder rewardedAdConfigBuilder = RewardedAdConfig.toBuilder(
                            config);
                    rewardedAdConfigBuilder.setPlacementId("R-M-DEMO-rewarded-client-side-rtb");
                    config = rewardedAdConfigBuilder.build();
                    break;
                default:
                    break;
            }
        }

        // Returns null when the YandexAd constructor throws AdException, so callers must handle
        // null.
        YandexAd yandexAd = null;
        try {
            yandexAd = new YandexAd(adManager, config);
        } catch (AdException e) {
            // 创建失败时返回 null
        }
        return yandexAd;
    }

    @Override
    public int getKey() {
        return 50031;
    }

    @Override
    public int getVersionCode() {
        return VersionUtils.readVersionCode("LIB_AD_YANDEX_VERSION_CODE");
    }

    @Override
    protected void performInit(Context context, String appKey) {
        MobileAds.enableDebugErrorIndicator(AmberAdSdk.getInstance().isTestAd());
        MobileAds.enableLogging(AmberAdSdk.getInstance().isTestAd());
        MobileAds.setUserConsent(PrivacyChecker.isAllowed(context));
        // Initialization is asynchronous; notifyInitSuccess runs only when its completion callback
        // fires.
        MobileAds.initialize(context, () -> onSdkInitialized(YandexAdapter.this));
    }

    private static final void onSdkInitialized(YandexAdapter adapter) {
        adapter.notifyInitSuccess();
    }

}
