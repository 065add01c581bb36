/*
 * Plugs Unity Ads into the SDK's platform registry. It is registered under key 50033, initializes
 * Unity through UnityInitializer and builds either a bidding or a waterfall controller for each
 * config. One static token fetcher is shared by every instance. It is marked ready from the init
 * success callback, and fetchBidToken only queues a request on it.
 */
package com.lanbelor.ads.unity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.BaseAdPlatform;
import com.lanbelor.ads.callback.ResultCallback;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.callback.InitResultCallback;
import com.lanbelor.ads.unity.bidding.UnityBidAd;
import com.lanbelor.ads.unity.bidding.UnityTokenFetcher;
import com.lanbelor.ads.utils.VersionUtils;

/**
 * Unity Ads platform: 50033 serves waterfall interstitials, 50036 bidding ones. Bid tokens are
 * handed out only once the SDK has initialized.
 */
public class UnityPlatform extends BaseAdPlatform {

    /**
     * Static, so the ready flag set at init is seen by every caller of fetchBidToken.
     */
    private static final UnityTokenFetcher tokenFetcher = new UnityTokenFetcher();

    public static UnityPlatform getInstance() {
        // Looks itself up by its key. It returns null if no creator is registered under 50033, and
        // the cast fails if a creator of another type is.
        return (UnityPlatform) AmberAdSdk.getInstance().getAdPlatformCreators().get(50033);
    }

    @Override
    public int getKey() {
        return 50033;
    }

    @Override
    public int getPlatformId() {
        return 50036;
    }

    @Override
    public String getPlatformName() {
        return "unity";
    }

    @Override
    public int getVersionCode() {
        return VersionUtils.readVersionCode("LIB_AD_UNITY_VERSION_CODE");
    }

    @Override
    protected void performInit(@NonNull Context context, @Nullable String appKey) {
        UnityInitializer.getInstance().initialize(context, appKey, new InitResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int platformId) {
                // Set before notifyInitSuccess, so listeners reacting to that success already see
                // the fetcher ready.
                tokenFetcher.setReady(true);
                notifyInitSuccess();
            }

            @Override
            public void onFailure(int platformId, AdError2 error) {
                notifyInitFailure(error);
            }
        });
    }

    @Override
    protected AdController buildAdapter(@NonNull AdManager adManager, @NonNull BaseAdConfig config) {
        try {
            if (config.platformId == 50036) {
                return new UnityBidAd(adManager, config);
            }
            return new UnityAdLoader(adManager, config);
        } catch (AdException e) {
            // A controller that cannot be built yields null instead of an exception.
            return null;
        }
    }

    public void fetchBidToken(@Nullable ResultCallback<String> callback) {
        tokenFetcher.fetchToken(callback);
    }
}
