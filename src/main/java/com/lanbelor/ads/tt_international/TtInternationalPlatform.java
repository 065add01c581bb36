/*
 * Registers the TTAdSdk ad network with the SDK. performInit resolves an app id, initializes
 * TTAdSdk and reports the outcome through notifyInitSuccess or notifyInitFailure. buildAdapter
 * wraps each config in a TtInternationalAd, but only while isInitialized() is true. In test-ad
 * mode, the init app id is replaced with a fixed test value, and for config types 2 and 3 so are
 * the app and placement extras.
 */
package com.lanbelor.ads.tt_international;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.tools.AppUtil;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.BaseAdPlatform;
import com.lanbelor.ads.settings.AdSettings;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.config.ExtendedAdConfig;
import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.utils.VersionUtils;
import com.lanbelor.ads.utils.privacy.PrivacyChecker;

public class TtInternationalPlatform extends BaseAdPlatform {

    /**
     * Test mode overrides any resolved app id, so even a real appKey is ignored then.
     */
    private static String applyTestAppId(String appid) {
        if (AmberAdSdk.getInstance().isTestAd()) {
            appid = "PANGLE_TEST_APP_ID";
        }
        return appid;
    }

    @Override
    public String getPlatformName() {
        return "tt_international";
    }

    @Override
    protected AdController buildAdapter(@NonNull AdManager adManager, @NonNull BaseAdConfig config) {
        // Before initialization no adapter is built, and callers get null rather than an
        // exception.
        if (!isInitialized()) {
            return null;
        }

        if (AmberAdSdk.getInstance().isTestAd()) {
            // 测试模式下替换为测试用的 appId 与 placementId
            switch (config.type) {
                case 2:
                    // The rebuilt config replaces the local reference and is what
                    // TtInternationalAd receives.
                    IndexedAdConfig.IndexedAdConfigBuilder builder = IndexedAdConfig.toBuilder(config);
                    builder.setExtraA("PANGLE_TEST_APP_ID");
                    // The _50043 test placement is chosen only when config.platformId equals 50043.
                    builder.setExtraB(config.platformId == 50043 ?
                            "PANGLE_TEST_BANNER_PLACEMENT_ID_50043" : "PANGLE_TEST_BANNER_PLACEMENT_ID");
                    config = builder.build();
                    break;
                case 3:
                    ExtendedAdConfig.ExtendedAdConfigBuilder interstitialBuilder = ExtendedAdConfig.toBuilder(config);
                    interstitialBuilder.setExtraA("PANGLE_TEST_APP_ID");
                    interstitialBuilder.setExtraB(config.platformId == 50043 ?
                            "PANGLE_TEST_INTERSTITIAL_PLACEMENT_ID_50043" : "PANGLE_TEST_INTERSTITIAL_PLACEMENT_ID");
                    config = interstitialBuilder.build();
                    break;
                // Other types keep their config untouched even in test mode; TtInternationalAd
                // then rejects them when loading.
                default:
                    break;
            }
        }

        try {
            return new TtInternationalAd(adManager, config);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public int getKey() {
        return 50021;
    }

    @Override
    public int getVersionCode() {
        return VersionUtils.readVersionCode("LIB_AD_TT_INTERNATIONAL_VERSION_CODE");
    }

    @Override
    public int getPlatformId() {
        return 50043;
    }

    /**
     * Synchronized on the platform instance, so two init calls cannot interleave their app id
     * resolution and TTAdSdk.init calls.
     */
    @Override
    protected synchronized void performInit(@NonNull Context context, @Nullable String appKey) {
        // The app id is taken from the first non-empty source: appKey, then the config under
        // getKey (50021), then under getPlatformId (50043).
        String appId = appKey;
        if (TextUtils.isEmpty(appId)) {
            appId = AdSettings.getInstance().getAppId(getKey());
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AdSettings.getInstance().getAppId(getPlatformId());
        }
        // With all three sources empty, init fails immediately and TTAdSdk.init is never called.
        if (TextUtils.isEmpty(appId)) {
            notifyInitFailure(AdError2.createMessageOnly("app id is empty"));
            return;
        }

        // Debug logging follows test mode and multi-process support is off. GDPR is passed as 0
        // when PrivacyChecker allows and as 1 otherwise.
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(applyTestAppId(appId))
                .useTextureView(true)
                .appName(AppUtil.getAppName(context))
                .allowShowPageWhenScreenLock(true)
                .debug(AmberAdSdk.getInstance().isTestAd())
                .supportMultiProcess(false)
                .coppa(0)
                .setGDPR(PrivacyChecker.isAllowed(context) ? 0 : 1)
                .build(), new TTAdSdk.InitCallback() {
            @Override
            public void fail(int code, String message) {
                // The failure message joins code and text with a space; for example, code 4 with
                // message "timeout" gives "4 timeout".
                notifyInitFailure(AdError2.createMessageOnly(code + " " + message));
            }

            @Override
            public void success() {
                notifyInitSuccess();
            }
        });
    }
}
