/*
 * Shared set-up for the ad network adapter tests under Robolectric. A test calls app() and init()
 * with the platform creators it needs. It then takes one of two routes: store a placement config
 * with config() and go through the app's request path with requestInterstitial(), or build one
 * source's config with adConfig() and drive a controller directly with create() or load(). Every
 * route returns an Events recorder whose log lists, in order, the words written by the callbacks
 * that fired. The main looper is paused, so idle() or await() must run after a load or show before
 * the log is read.
 */
package com.lanbelor.ads;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.cache2.AdPreferences;
import com.lanbelor.ads.cache2.CacheManagerWrapper;
import com.lanbelor.ads.cache2.CacheRefillManager;
import com.lanbelor.ads.config.BannerAdConfig;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.config.ExtendedAdConfig;
import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.config.RewardedAdConfig;
import com.lanbelor.ads.config.SimpleAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.listener.AdEventListener;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.interstitial.AdListener;
import com.lanbelor.ads.interstitial.BaseInterstitial;
import com.lanbelor.ads.listener.AdListenerAdapter;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up of the network adapter tests: the SDK started with the platforms under test, an ad config
 * stored as the config client stores it, and a recorder of what reaches the app.
 */
public final class NetworkTestSupport {

    private NetworkTestSupport() {
    }

    /**
     * Binds GlobalConfig to the Robolectric application on every call. Tests call it before init()
     * and wherever they need an application context.
     */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        return app;
    }

    /** Starts the SDK with the platforms, as CleanApplication.initAds does. */
    public static void init(IAdPlatformCreator... platforms) {
        // The app id "test_app" is repeated in requestInterstitial, create and adConfig, so keep
        // all of them equal when changing it.
        AmberAdSdk.InitialConfig.InitialConfigBuilder builder =
                new AmberAdSdk.InitialConfig.InitialConfigBuilder("test_app", true);
        for (IAdPlatformCreator platform : platforms) {
            builder.addPlatform(platform);
        }
        AmberAdSdk.getInstance().initSDK(builder.build());
    }

    /** Stores the config of one interstitial placement with one source (waterfall). */
    public static void config(String unitId, int platform, String appId, String placementId) {
        // Writes a whole ad-data document holding only this unit. Its configId "c" and ecpm 1.5
        // match the placement id and price that adConfig uses, so both paths report the same
        // price, e.g. "bid:1.5".
        AdPreferences.setAdDataJson(app(), "{\"data\":[{\"configId\":\"c\",\"unitId\":\"" + unitId
                + "\",\"loadMethod\":1,\"adList\":[{\"platform\":" + platform + ",\"appId\":\"" + appId
                + "\",\"placementId\":\"" + placementId + "\",\"ecpm\":1.5,\"adStyle\":1}]}]}");
    }

    /** Requests the interstitial placement through the app's entry point. */
    public static Events requestInterstitial(Context context, String unitId) {
        Events events = new Events();
        // The recorder is the wrapper's AdListener, so results arrive through the BaseInterstitial
        // callbacks. idle() then runs the queued main-looper work, so results posted there are in
        // the log on return.
        new CacheManagerWrapper(context, "test_app", unitId, events).requestAd();
        idle();
        return events;
    }

    /** The config CacheAdFactory builds for one source, as the given ad type. */
    public static BaseAdConfig adConfig(int platform, int type, int index, String appId, String placementId) {
        // Every source gets price 1.5, load method 1 and the fixed ids "c", "test_app" and "unit".
        // Only the platform, the platform ids and, for type 2, the index vary.
        SimpleAdConfig base = SimpleAdConfig.newBuilder().setPlacementId("c").setPlatformId(platform)
                .setAmberAppId("test_app").setAmberPlacementId("unit").setPlatformAppId(appId)
                .setPlatformPlacementId(placementId).setLoadMethod(1).setPrice(1.5).build();
        // Type 1 gives a banner config and 2 an indexed one carrying the index; tests use 0 and
        // 1003 to get different ad kinds. Type 3 gives an extended config, and any other value,
        // e.g. 4, a rewarded one.
        switch (type) {
            case 1:
                return BannerAdConfig.toBuilder(base).build();
            case 2:
                return IndexedAdConfig.toBuilder(base).setIndex(index).build();
            case 3:
                return ExtendedAdConfig.toBuilder(base).build();
            default:
                return RewardedAdConfig.toBuilder(base).build();
        }
    }

    /** Builds the platform's controller for the config under a placement manager and loads it. */
    public static Events load(Context context, BaseAdConfig config) {
        // Looks the creator up by the config's platform id among those registered by init, so the
        // platform must have been passed to init first.
        return load(context, AmberAdSdk.getInstance().getAdPlatformCreators().get(config.platformId), config);
    }

    public static Events load(Context context, IAdPlatformCreator platform, BaseAdConfig config) {
        Events events = create(context, platform, config);
        events.controller.loadAd();
        idle();
        return events;
    }

    /** The platform's controller for the config, with the recorder as its listeners, not loaded yet. */
    public static Events create(Context context, IAdPlatformCreator platform, BaseAdConfig config) {
        Events events = new Events();
        // The manager uses "test_app" and "unit" as adConfig does. It reports to the same recorder
        // through AdListenerAdapter, so manager and controller events land in one log.
        CacheRefillManager manager = new CacheRefillManager(context, "test_app", "unit", AdListenerAdapter.from(events));
        events.controller = platform.createAdapter(manager, config);
        events.controller.setRenderer(events);
        events.controller.setListener(events);
        return events;
    }

    public static void idle() {
        // Runs the tasks now due on the paused main looper; tasks posted with a delay stay queued
        // until the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for results that come from worker threads. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about 5 seconds, running the looper each turn
        // so that callbacks posted from worker threads get delivered. On timeout it returns
        // without failing, and the caller's asserts report the problem.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** Records the bid results a bidding controller reports. */
    public static final class Bids implements com.lanbelor.ads.callback2.AdLoadListener {
        /**
         * Holds one entry per callback: "bid:" plus the ecpm as a double, e.g. "bid:1.5", or
         * "failed:" plus the message.
         */
        public final List<String> log = new ArrayList<>();

        @Override
        public void onLoaded(AdController ad) {
            // The controller must extend AbstractAdController, or this cast throws.
            log.add("bid:" + ((com.lanbelor.ads.core.base.AbstractAdController) ad).getEcpm());
        }

        @Override
        public void onFailed(AdController ad, String message) {
            log.add("failed:" + message);
        }
    }

    /** Records, in order, what reaches the app's listener. */
    public static final class Events implements AdListener, AdLoadListener<AdInfo>, AdEventListener<AdInfo> {
        /**
         * Both listener families write the same words, so a test's expected list is the same
         * whichever path delivered the events.
         */
        public final List<String> log = new ArrayList<>();
        /**
         * Set only by create(); it stays null in a recorder from requestInterstitial.
         */
        public AdController controller;
        /**
         * Holds the last ad reported by either onAdLoaded, and stays null until a load succeeds.
         */
        public AdInfo ad;

        @Override
        public void onError(String msg) {
            log.add("error");
        }

        @Override
        public void onAdLoaded(BaseInterstitial interstitial) {
            ad = interstitial;
            log.add("loaded");
        }

        @Override
        public void onAdImpression(BaseInterstitial interstitial) {
            log.add("shown");
        }

        @Override
        public void onAdClicked(BaseInterstitial interstitial) {
            log.add("clicked");
        }

        @Override
        public void onAdClosed(BaseInterstitial interstitial) {
            log.add("closed");
        }

        @Override
        public void onAdRewarded(BaseInterstitial interstitial) {
            log.add("rewarded");
        }

        @Override
        public void onAdLoaded(@NonNull AdInfo loaded) {
            ad = loaded;
            log.add("loaded");
        }

        @Override
        public void onAdLoadFailed(@NonNull AdInfo target, @NonNull AdError2<AdInfo> error) {
            log.add("error");
        }

        @Override
        public void onAdShown(@NonNull AdInfo shown) {
            log.add("shown");
        }

        @Override
        public void onAdClicked(@NonNull AdInfo clicked) {
            log.add("clicked");
        }

        @Override
        public void onAdClosed(@NonNull AdInfo closed) {
            log.add("closed");
        }

        @Override
        public void onAdRewarded(@NonNull AdInfo rewarded) {
            log.add("rewarded");
        }
    }
}
