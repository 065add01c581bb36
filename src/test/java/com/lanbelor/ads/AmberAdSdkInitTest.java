/*
 * Tests of AmberAdSdk.initSDK under a plain Application. The first test adds the real platform
 * adapters and checks the keys of getAdPlatformCreators, including a key pair that maps to one
 * instance. The second uses AdsTestSupport.FakePlatform to check the stored config flags, the
 * recorded first-open time and event, that events reach the app's listener, and that bidding ecpm
 * factors change which source wins a request.
 */
package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import com.lanbelor.ads.AdsTestSupport.FakePlatform;
import com.lanbelor.ads.admixer.AdmixerPlatform;
import com.lanbelor.ads.admob.AdmobAdapter;
import com.lanbelor.ads.applovin.AppLovinAdPlatform;
import com.lanbelor.ads.facebook.FacebookPlatform;
import com.lanbelor.ads.tt_international.TtInternationalPlatform;
import com.lanbelor.ads.unity.UnityPlatform;
import com.lanbelor.ads.yandex.YandexAdapter;
import com.lanbelor.ads.cache2.AdPreferences;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.EventAble;
import com.amber.lib.statistical.StatisticalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The SDK as a library: a plain Application, so that only the test starts the SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AmberAdSdkInitTest {

    @Test
    public void initRegistersTheAppsPlatforms() {
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        AmberAdSdk.InitialConfig.InitialConfigBuilder builder =
                new AmberAdSdk.InitialConfig.InitialConfigBuilder("test_app", true);
        builder.addPlatform(new AdmobAdapter());
        builder.addPlatform(new AppLovinAdPlatform(true));
        builder.addPlatform(new FacebookPlatform());
        builder.addPlatform(new AdmixerPlatform());
        builder.addPlatform(new UnityPlatform());
        builder.addPlatform(new YandexAdapter());
        builder.addPlatform(new TtInternationalPlatform());
        // GlobalConfig is initialized before the SDK, as AdsTestSupport.init also does.
        AmberAdSdk sdk = AmberAdSdk.getInstance().initSDK(builder.build());

        // Each platform is found under its key and under its platform id.
        assertEquals(Arrays.asList(50002, 50027, 50001, 50040, 50033, 50036, 50031, 50021, 50043),
                new ArrayList<>(sdk.getAdPlatformCreators().keySet()));
        // The keys are compared as a list, so their order counts as well as their set; 50033 and
        // 50036 lead to the same object.
        assertSame(sdk.getAdPlatformCreators().get(50033), sdk.getAdPlatformCreators().get(50036));
        assertTrue(sdk.getAdPlatformCreators().get(50021) instanceof TtInternationalPlatform);
    }

    @Test
    public void initRecordsTheFirstOpenAndTheEcpmFactorsWeighTheBids() {
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        final List<String> firebaseEvents = new ArrayList<>();
        // Collects the names of events that StatisticalManager sends to listeners of type 4, where
        // the first-open event is expected.
        StatisticalManager.getInstance().addEventAble(new EventAble() {
            @Override
            public int getEventType() {
                return 4;
            }

            @Override
            public void sendEvent(Context context, String eventName, Bundle params) {
                firebaseEvents.add(eventName);
            }
        });
        FakePlatform platform = new FakePlatform();
        final List<String> events = new ArrayList<>();
        AmberAdSdk.InitialConfig.InitialConfigBuilder builder =
                new AmberAdSdk.InitialConfig.InitialConfigBuilder("test_app", true);
        builder.addPlatform(platform);
        builder.setPreloadEnabled(true);
        builder.setCacheEnabled(true);
        builder.setEventListener(new AmberAdSdk.AdEventListener() {
            @Override
            public void onEvent(String eventName, Bundle params) {
                events.add(eventName);
            }
        });
        AmberAdSdk sdk = AmberAdSdk.getInstance().initSDK(builder.build());
        // Factors apply by position in the unit's list: first 2.0 × 1.0 = 2.0, second 1.0 × 4.0 =
        // 4.0.
        sdk.setBiddingEcpmFactors(new double[]{1.0, 4.0});

        assertSame(platform, sdk.getAdPlatformCreators().get(AdsTestSupport.PLATFORM));
        assertTrue(sdk.getInitialConfig().isCacheEnabled() && sdk.getInitialConfig().isPreloadEnabled());
        // Init has stored a first-open time.
        assertTrue(AdPreferences.getFirstOpenTime() > 0);
        assertTrue(firebaseEvents.contains("lib_ad_fot"));

        // The second source bids 1.0 but its factor 4.0 makes it the best.
        AdsTestSupport.config("1001", 2, "first:2.0", "second:1.0");
        List<String> loaded = AdsTestSupport.requestInterstitial("1001");
        // Only "second" was heard as loaded under load method 2.
        assertEquals(Arrays.asList("second"), loaded);
        // The SDK's events reach the app's listener.
        assertTrue(events.contains("ad_group_tiers"));
        // The platform was initialized exactly once, even with preload on and a request made.
        assertEquals(1, platform.inits);
    }
}
