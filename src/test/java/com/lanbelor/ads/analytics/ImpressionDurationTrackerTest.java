/*
 * Checks that a stored impression duration is sent as an analytics event only when the tracker
 * singleton is next created. The test adds a sink for the _ad_impression_duration event and loads
 * an ad through the fake platform to get an AdInfo. It resets the singleton by reflection before
 * each creation, so each getInstance builds a fresh tracker as a new process start would.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;
import android.os.Bundle;

import com.amber.lib.statistical.EventAble;
import com.amber.lib.statistical.StatisticalManager;
import com.lanbelor.ads.AdsTestSupport;
import com.lanbelor.ads.AdsTestSupport.FakePlatform;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.cache2.CacheManagerWrapper;
import com.lanbelor.ads.interstitial.AdListener;
import com.lanbelor.ads.interstitial.BaseInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImpressionDurationTrackerTest {

    @Test
    public void storedDurationsAreSentOnTheNextStart() throws Exception {
        final List<Bundle> sent = new ArrayList<>();
        StatisticalManager.getInstance().addEventAble(new EventAble() {
            @Override
            public int getEventType() {
                return 16;
            }

            @Override
            public void sendEvent(Context context, String eventName, Bundle params) {
                if ("_ad_impression_duration".equals(eventName)) {
                    sent.add(params);
                }
            }
        });
        AdsTestSupport.init(new FakePlatform(), false);
        AdsTestSupport.config("1001", 1, "p1:1.0");
        final AdInfo[] ad = new AdInfo[1];
        new CacheManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", "1001", new AdListener() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onAdLoaded(BaseInterstitial interstitial) {
                ad[0] = interstitial;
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

        // Clears the static instance field so the next getInstance builds a new tracker rather
        // than reusing one left by an earlier test.
        Field instance = ImpressionDurationTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Tracks 1500 ms for the ad. The test then waits for exactly one entry in the tracker's
        // preferences and expects no event yet.
        ImpressionDurationTracker.getInstance().trackImpression(ad[0], 1500L, false);
        Context prefsContext = RuntimeEnvironment.getApplication();
        waitFor(() -> prefsContext.getSharedPreferences("_lib_ad_impression_duration_tracker", 0).getAll().size() == 1);
        assertTrue(sent.isEmpty());

        // A new process start: the tracker is made again and sends what was stored.
        instance.set(null, null);
        ImpressionDurationTracker.getInstance();
        waitFor(() -> sent.size() == 1
                && prefsContext.getSharedPreferences("_lib_ad_impression_duration_tracker", 0).getAll().isEmpty());
        // The duration is sent as the string "1500", and pid is the source name p1 from the stored
        // config.
        assertEquals("1500", sent.get(0).getString("duration"));
        assertEquals("p1", sent.get(0).getString("pid"));
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 seconds. Unlike NetworkTestSupport.await it
     * never runs the main looper, and on timeout it returns silently so the following asserts
     * fail.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
    }
}
