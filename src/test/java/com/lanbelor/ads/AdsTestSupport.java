/*
 * Helpers shared by the ad SDK tests. init starts the SDK with a FakePlatform, config stores one
 * placement's ad list as the JSON the SDK reads through AdPreferences, and requestInterstitial
 * asks for that unit through CacheManagerWrapper and collects what its listener heard.
 * FakePlatform's controller records each placement it loads and answers on the main looper:
 * placements whose id starts with "fail" fail, and the others load as an Interstitial or a Banner.
 * Answers are posted, so results appear only after the main looper is idled, which
 * requestInterstitial does before it returns.
 */
package com.lanbelor.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.banner.base.BannerAd;
import com.lanbelor.ads.cache2.AdPreferences;
import com.lanbelor.ads.cache2.CacheManagerWrapper;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.interstitial.AdListener;
import com.lanbelor.ads.interstitial.BaseInterstitial;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the ad SDK tests: an ad platform whose placements starting with "fail" fail to
 * load, and the ad config the managers read.
 */
public final class AdsTestSupport {
    /**
     * The key FakePlatform reports, and the platform config writes when an entry names none.
     */
    public static final int PLATFORM = 50002;

    private AdsTestSupport() {
    }

    /** Starts the SDK for the test's Application with the given platform, as the app does. */
    public static AmberAdSdk init(FakePlatform platform, boolean cache) {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        AmberAdSdk.InitialConfig.InitialConfigBuilder builder =
                new AmberAdSdk.InitialConfig.InitialConfigBuilder("test_app", true);
        builder.addPlatform(platform);
        // One flag sets both preload and cache.
        builder.setPreloadEnabled(cache);
        builder.setCacheEnabled(cache);
        return AmberAdSdk.getInstance().initSDK(builder.build());
    }

    /** Stores the ad config of one placement: loadMethod and "placementId:ecpm[:platform]" entries. */
    public static void config(String unitId, int loadMethod, String... ads) {
        StringBuilder list = new StringBuilder();
        for (String ad : ads) {
            // Example: "first:2.0" becomes
            // {"platform":50002,"appId":"key","placementId":"first","ecpm":2.0,"adStyle":1}, while
            // a third part replaces the platform. The ecpm is written unquoted, so it must be a
            // number.
            String[] parts = ad.split(":");
            list.append(list.length() == 0 ? "" : ",").append("{\"platform\":").append(parts.length > 2 ? parts[2] : PLATFORM)
                    .append(",\"appId\":\"key\",\"placementId\":\"").append(parts[0])
                    .append("\",\"ecpm\":").append(parts[1]).append(",\"adStyle\":1}");
        }
        // The stored JSON holds just this one unit, with entries joined by commas in the order
        // given.
        AdPreferences.setAdDataJson(RuntimeEnvironment.getApplication(), "{\"data\":[{\"configId\":\"c\",\"unitId\":\""
                + unitId + "\",\"loadMethod\":" + loadMethod + ",\"adList\":[" + list + "]}]}");
    }

    /** Requests the interstitial of the unit as the app does and returns what its listener heard: the pids loaded, or "error:" and the message. */
    public static List<String> requestInterstitial(String unitId) {
        final List<String> heard = new ArrayList<>();
        // The listener records only load results and errors; impressions, clicks and closes are
        // ignored.
        new CacheManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", unitId, new AdListener() {
            @Override
            public void onError(String msg) {
                heard.add("error:" + msg);
            }

            @Override
            public void onAdLoaded(BaseInterstitial interstitial) {
                heard.add(interstitial.getPid());
            }

            @Override
            public void onAdImpression(BaseInterstitial interstitial) {
            }

            @Override
            public void onAdClicked(BaseInterstitial interstitial) {
            }

            @Override
            public void onAdClosed(BaseInterstitial interstitial) {
            }
        }).requestAd();
        // Loads answer through posted callbacks, so the looper is idled before the list is read;
        // any answer posted later would be missed.
        idle();
        return heard;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A platform that answers each load on the main thread. */
    public static class FakePlatform extends BaseAdPlatform {
        /**
         * The pid of each load, in call order, so tests can see which placements were tried.
         */
        public final List<String> loads = new ArrayList<>();
        /**
         * Counts performInit calls.
         */
        public int inits;

        @Override
        protected void performInit(Context context, String appKey) {
            inits++;
            // Init reports success at once.
            notifyInitSuccess();
        }

        @Override
        protected AdController buildAdapter(AdManager adManager, BaseAdConfig config) {
            try {
                // The constructor's checked AdException is rethrown unchecked, because
                // buildAdapter does not declare it.
                return new Controller(adManager, config);
            } catch (AdException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int getKey() {
            return PLATFORM;
        }

        @Override
        public String getPlatformName() {
            return "fake";
        }

        @Override
        public int getVersionCode() {
            return 1;
        }

        class Controller extends ConfiguredAdController {
            Controller(AdManager manager, BaseAdConfig config) throws AdException {
                super(manager, config);
            }

            @Override
            public void loadAd() {
                loads.add(getPid());
                renderer.onAdLoadStarted(this);
                // Ad type id 3 gets an Interstitial; every other type gets a Banner.
                final AbstractAd ad = getAdTypeId() == 3 ? new Interstitial(context, this) : new Banner(context, this);
                // Posted, so the result arrives on a later looper pass and nothing is reported
                // until the looper is idled.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // For example, a pid "failA" gets onAdLoadFailed with "no_fill".
                    if (getPid().startsWith("fail")) {
                        renderer.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "no_fill"));
                    } else {
                        if (ad instanceof Interstitial) {
                            ((Interstitial) ad).markLoaded();
                        }
                        // The interstitial is marked loaded before onAdLoaded, so it already reads
                        // as loaded when handed on.
                        renderer.onAdLoaded(ad);
                    }
                });
            }
        }
    }

    public static class Interstitial extends ResumeAwareInterstitial {
        /**
         * The activity from the last show call, for tests to check where the ad appeared.
         */
        public Activity shownOver;

        Interstitial(Context context, AdController controller) {
            super(context, controller);
        }

        @Override
        public void show(@NonNull Activity activity) {
            // show displays nothing; it records the activity and reports the ad as shown at once.
            shownOver = activity;
            mInteractionListener.onAdShown(this);
        }

        void markLoaded() {
            loaded = true;
        }

        /**
         * Lets a test act out the user closing the ad.
         */
        public void close() {
            mInteractionListener.onAdClosed(this);
        }
    }

    /** A banner that is shown once its view is taken. */
    public static class Banner extends AbstractAd implements BannerAd {
        Banner(Context context, AdController controller) {
            super(context, controller);
        }

        @Nullable
        @Override
        public View inflateView(@Nullable ViewGroup container) {
            // The view is a TextView showing the pid, and taking it reports the ad as shown at
            // once.
            TextView view = new TextView(context);
            view.setText(getPid());
            mInteractionListener.onAdShown(this);
            return view;
        }
    }
}
