package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import com.lanbelor.ads.AdsTestSupport.FakePlatform;
import com.lanbelor.ads.cache2.AdPreferences;
import com.lanbelor.ads.cache2.CacheManagerWrapper;
import com.lanbelor.ads.interstitial.AdListener2;
import com.lanbelor.ads.interstitial.BaseInterstitial;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.EventAble;
import com.amber.lib.statistical.StatisticalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AmberAdSdkInitTest {

    @Test
    public void initRegistersThePlatformsAndTheEcpmFactorsWeighTheBids() {
        GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
        final List<String> firebaseEvents = new ArrayList<>();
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
        sdk.setBiddingEcpmFactors(new double[]{1.0, 4.0});

        assertSame(platform, sdk.getAdPlatformCreators().get(AdsTestSupport.PLATFORM));
        assertTrue(sdk.getInitialConfig().isAllowMockedAd() && sdk.getInitialConfig().isPreloadEnabled());
        assertTrue(AdPreferences.getFirstOpenTime() > 0);
        assertTrue(firebaseEvents.contains("lib_ad_fot"));

        // The second source bids 1.0 but its factor 4.0 makes it the best.
        AdsTestSupport.config("1001", 2, "first:2.0", "second:1.0");
        final List<String> loaded = new ArrayList<>();
        new CacheManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", "1001", new AdListener2() {
            @Override
            public void onError(String msg) {
                loaded.add("error:" + msg);
            }

            @Override
            public void onAdLoaded(BaseInterstitial interstitial) {
                loaded.add(interstitial.getPid());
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
        AdsTestSupport.idle();
        assertEquals(Arrays.asList("second"), loaded);
        // The SDK's events reach the app's listener.
        assertTrue(events.contains("ad_group_tiers"));
        assertEquals(1, platform.inits);
    }
}
