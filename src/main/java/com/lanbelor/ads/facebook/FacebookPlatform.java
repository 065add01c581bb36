/*
 * Plugs Facebook into the ad platform layer. buildAdapter turns a config into a bidding or
 * non-bidding controller, and in test mode it first rewrites the config with fixed ids.
 * performInit starts Audience Network, applies the test flags, starts BiddingKit and then
 * prefetches a bidder token. A static cache, shared by every instance, holds that token so that
 * calls arriving during a fetch wait for the same result rather than starting another fetch.
 */
package com.lanbelor.ads.facebook;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.thread.ThreadDispatcher;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.biddingkit.bridge.BiddingKit;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.bidding.BiddingSupport;
import com.lanbelor.ads.BaseAdPlatform;
import com.lanbelor.ads.config.BannerAdConfig;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.config.ExtendedAdConfig;
import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.config.RewardedAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.facebook.bidding.FacebookBiddingAdapter;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.VersionUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookPlatform extends BaseAdPlatform {

    /**
     * Static, so every FacebookPlatform instance shares one token and one pending fetch.
     */
    private static final BidderTokenCache bidderTokenCache = new BidderTokenCache();

    /**
     * The body is empty, so the strings passed to it have no effect.
     */
    private static void log(String message) {
    }

    @Override
    public String getPlatformName() {
        return "facebook";
    }

    /**
     * Returns null when the controller constructor throws AdException, so callers must allow for a
     * null controller.
     */
    @Override
    public AdController buildAdapter(@NonNull AdManager adManager, @NonNull BaseAdConfig adConfig) {
        // The bidding choice is read from the config loadMethod before any test rewrite, so it decides
        // both the test values and the controller class.
        boolean isBidding = BiddingSupport.getInstance().isBiddingLoadMethod(adConfig.loadMethod);

        // fb测试
        if (AmberAdSdk.getInstance().isTestAd()) {
            // In test mode, bidding configs get fixed extraA and extraB ids. Non-bidding configs
            // get platformAppId and a fixed prefix joined to platformPlacementId with '#'. Types 1–4 each rebuild
            // through their own builder, and other types are left unchanged.
            switch (adConfig.type) {
                case 1:
                    BannerAdConfig.BannerAdConfigBuilder bannerBuilder = BannerAdConfig.toBuilder(adConfig);
                    bannerBuilder.setExtraA(isBidding ? "YOUR_APP_ID" : adConfig.platformAppId);
                    // Example: a non-bidding config with platformPlacementId "123" gets extraB
                    // "IMG_16_9_APP_INSTALL#123", while a bidding config gets "YOUR_PLACEMENT_ID".
                    bannerBuilder.setExtraB(isBidding ? "YOUR_PLACEMENT_ID" : ("IMG_16_9_APP_INSTALL#" + adConfig.platformPlacementId));
                    // The local adConfig is replaced, so the controller created below receives the
                    // rewritten test values rather than the caller's config.
                    adConfig = bannerBuilder.build();
                    break;
                case 3:
                    ExtendedAdConfig.ExtendedAdConfigBuilder interstitialBuilder = ExtendedAdConfig.toBuilder(adConfig);
                    interstitialBuilder.setExtraA(isBidding ? "YOUR_APP_ID" : adConfig.platformAppId);
                    interstitialBuilder.setExtraB(isBidding ? "YOUR_PLACEMENT_ID" : ("IMG_16_9_APP_INSTALL#" + adConfig.platformPlacementId));
                    adConfig = interstitialBuilder.build();
                    break;
                case 2:
                    IndexedAdConfig.IndexedAdConfigBuilder nativeBuilder = IndexedAdConfig.toBuilder(adConfig);
                    nativeBuilder.setExtraA(isBidding ? "YOUR_APP_ID" : adConfig.platformAppId);
                    nativeBuilder.setExtraB(isBidding ? "YOUR_PLACEMENT_ID" : ("IMG_16_9_APP_INSTALL#" + adConfig.platformPlacementId));
                    adConfig = nativeBuilder.build();
                    break;
                case 4:
                    RewardedAdConfig.RewardedAdConfigBuilder rewardedBuilder = RewardedAdConfig.toBuilder(adConfig);
                    rewardedBuilder.setExtraA(isBidding ? "YOUR_APP_ID" : adConfig.platformAppId);
                    // Rewarded configs use a different prefix from the other three types.
                    rewardedBuilder.setExtraB(isBidding ? "YOUR_PLACEMENT_ID" : ("VID_HD_9_16_39S_APP_INSTALL#" + adConfig.platformPlacementId));
                    adConfig = rewardedBuilder.build();
                    break;
                default:
                    break;
            }
        }

        AdController adController;
        try {
            if (isBidding) {
                // Use bidding version
                adController = new FacebookBiddingAdapter(adManager, adConfig);
            } else {
                adController = new FacebookAdLoader(adManager, adConfig);
            }

        } catch (AdException e) {
            AdLogger.error("facebook controller not created", e);
            adController = null;
        }
        return adController;
    }

    @Override
    public int getKey() {
        // A fixed key for this platform.
        return 50001;
    }

    @Override
    public int getVersionCode() {
        // The version code is read under this fixed key name.
        return VersionUtils.readVersionCode("LIB_AD_FACEBOOK_VERSION_CODE");
    }

    /**
     * The init listener reports success only for a non-null result whose isSuccess is true; a null
     * result is reported as a failure with an empty message.
     */
    @Override
    protected void performInit(@Nullable Context context, String appKey) {
        // Use the AudienceNetworkAds API to initialize
        AudienceNetworkAds.buildInitSettings(context)
                .withInitListener(result -> {
                    if (result != null && result.isSuccess()) {
                        notifyInitSuccess();
                    } else {
                        notifyInitFailure(AdError2.createMessageOnly(
                                result == null ? "" : result.getMessage()));
                    }
                })
                .initialize();

        AdSettings.setTestMode(AmberAdSdk.getInstance().isTestAd());
        AdSettings.setDebugBuild(AmberAdSdk.getInstance().isTestAd());
        if (AmberAdSdk.getInstance().isTestAd()) {
            AdSettings.turnOnSDKDebugger(context);
        }

        // FB BiddingKit
        BiddingKit.init(context.getApplicationContext());
        BiddingKit.setDebugBuild(AmberAdSdk.getInstance().isTestAd());

        // Starting a fetch at init means later requestBidderToken calls can be answered from the
        // cache or added to the fetch already running.
        bidderTokenCache.prefetch();
    }

    /**
     * Locks the platform instance and then, inside the cache, the cache itself. The listener may
     * be null, and it is called back with the token once one is available.
     */
    public synchronized void requestBidderToken(@Nullable BidderTokenListener listener) {
        bidderTokenCache.fetchBidderToken(listener);
    }

    private static class BidderTokenCache {

        /**
         * Volatile because a worker thread writes it and the main thread reads it.
         */
        private volatile String token;
        /**
         * True from the start of a fetch until notifyCallbacks runs. While it is true, new
         * listeners are queued instead of starting a second fetch.
         */
        private volatile boolean fetching;
        /**
         * Only read or changed inside the synchronized methods of this cache.
         */
        private final List<BidderTokenListener> callbacks = new ArrayList<>();

        @MainThread
        private synchronized void notifyCallbacks(@Nullable BidderTokenListener listener) {
            if (listener != null) {
                listener.onBidderTokenLoaded(token);
            }
            for (BidderTokenListener callback : new ArrayList<>(callbacks)) {
                callback.onBidderTokenLoaded(token);
                callbacks.remove(callback);
            }
            fetching = false;
        }

        /**
         * Example: prefetch(null) sets fetching, and a listener A that arrives before the token
         * returns is queued. When the token arrives, A is called and fetching is cleared. A later
         * listener B finds a token and is called at once, on its own thread.
         */
        private synchronized void fetchBidderToken(@Nullable final BidderTokenListener listener) {
            if (fetching) {
                log("BidderToken is fetching, please wait.");
                if (listener != null) {
                    callbacks.add(listener);
                }
                return;
            } else {
                fetching = true;
            }

            // A null or empty token starts a new fetch, so a provider that returns nothing leads
            // to another fetch on the next call.
            if (TextUtils.isEmpty(token)) {
                ThreadDispatcher.runOnWorkerThread(() -> {
                    long time = System.currentTimeMillis();
                    // Runs the blocking provider call on a worker thread; the timing is only
                    // passed to log.
                    token = BidderTokenProvider.getBidderToken(GlobalConfig.getInstance().getGlobalContext());
                    log(String.format("BidderToken %d ms", System.currentTimeMillis() - time));
                    // Moves back to the main thread before notifying; the listener captured here
                    // is the one that started this fetch.
                    ThreadDispatcher.runOnMainThread(() -> notifyCallbacks(listener));
                });
            } else {
                notifyCallbacks(listener);
            }

        }

        private void prefetch() {
            fetchBidderToken(null);
        }

    }

    /**
     * The token passed to this callback may be null.
     */
    public interface BidderTokenListener {

        void onBidderTokenLoaded(@Nullable String token);

    }

}
