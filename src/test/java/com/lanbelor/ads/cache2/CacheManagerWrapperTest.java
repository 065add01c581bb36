/*
 * Tests CacheManagerWrapper and the refill cache against the fake platform from AdsTestSupport,
 * whose loads list records each source name it was asked to load. Recorder logs what reaches the
 * app's AdListener and tags each load with the ad's pid. The refill tests pass true to
 * AdsTestSupport.init. There, ads loaded for unit 27331 are cached, and a later request for unit
 * 1003 is served from ReuseDiscardAdCore without a new load.
 */
package com.lanbelor.ads.cache2;

import android.app.Activity;

import com.lanbelor.ads.AdsTestSupport;
import com.lanbelor.ads.AdsTestSupport.FakePlatform;
import com.lanbelor.ads.AdsTestSupport.Interstitial;
import com.lanbelor.ads.cache.CacheRefill;
import com.lanbelor.ads.listener.AdListenerAdapter;
import com.lanbelor.ads.interstitial.AdListener;
import com.lanbelor.ads.interstitial.BaseInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerWrapperTest {

    private static class Recorder implements AdListener {
        final List<String> events = new ArrayList<>();
        BaseInterstitial ad;

        @Override
        public void onError(String msg) {
            events.add("error:" + msg);
        }

        @Override
        public void onAdLoaded(BaseInterstitial interstitial) {
            ad = interstitial;
            // Logs the pid with each load, e.g. "loaded:p1", so tests can see which source won.
            events.add("loaded:" + interstitial.getPid());
        }

        @Override
        public void onAdImpression(BaseInterstitial interstitial) {
            events.add("impression");
        }

        @Override
        public void onAdClicked(BaseInterstitial interstitial) {
            events.add("clicked");
        }

        @Override
        public void onAdClosed(BaseInterstitial interstitial) {
            events.add("closed");
        }
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        FakePlatform platform = new FakePlatform();
        AdsTestSupport.init(platform, false);
        // Two sources are stored: p1 priced 1.0 and p2 priced 0.5. Only p1 is expected to be
        // loaded.
        AdsTestSupport.config("1001", 1, "p1:1.0", "p2:0.5");
        Recorder recorder = new Recorder();
        CacheManagerWrapper wrapper = new CacheManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", "1001", recorder);
        // The ad scene set on the mutable config comes back as the ad's extra info.
        wrapper.getMutableConfig().setAdScene("app_splash_interstitial");
        wrapper.requestAd();
        AdsTestSupport.idle();

        assertEquals(Arrays.asList("loaded:p1"), recorder.events);
        assertTrue(recorder.ad.isReady());
        assertEquals("app_splash_interstitial", recorder.ad.getExtraInfo());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder.ad.show(activity);
        ((Interstitial) recorder.ad).close();
        assertSame(activity, ((Interstitial) recorder.ad).shownOver);
        assertEquals(Arrays.asList("loaded:p1", "impression", "closed"), recorder.events);
        // Shown within the timeout, the ad ends the waterfall.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("p1"), platform.loads);
    }

    @Test
    public void failedLoadIsReportedAsError() {
        FakePlatform platform = new FakePlatform();
        AdsTestSupport.init(platform, false);
        AdsTestSupport.config("1002", 1, "fail_1:1.0");
        Recorder recorder = new Recorder();
        new CacheManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", "1002", recorder).requestAd();
        AdsTestSupport.idle();

        assertEquals(Arrays.asList("fail_1"), platform.loads);
        // With its only source failing, the listener gets one error carrying the message
        // All_Failures.
        assertEquals(Arrays.asList("error:All_Failures"), recorder.events);
    }

    @Test
    public void refillCachesAnAdThatTheNextRequestGets() {
        FakePlatform platform = new FakePlatform();
        AdsTestSupport.init(platform, true);
        AdsTestSupport.config("27331", 1, "p1:1.0");
        Recorder first = new Recorder();
        new CacheManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", "27331", first).requestAd();
        AdsTestSupport.idle();
        // The first load is delivered, and a refill chain loads a second ad into the cache.
        assertEquals(Arrays.asList("p1", "p1"), platform.loads);
        // ReuseDiscardAdCore.instance is the shared cache that the next request is served from.
        assertTrue(com.lanbelor.ads.cache.ReuseDiscardAdCore.instance.hasCachedAds());

        Recorder second = new Recorder();
        // Unit 1003 has no stored config in this test, yet it gets the cached ad.
        new CacheManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", "1003", second).requestAd();
        AdsTestSupport.idle();
        // Served from the cache: no new load, and a different ad object than the first.
        assertEquals(2, platform.loads.size());
        assertEquals(Arrays.asList("loaded:p1"), second.events);
        // This identity check shows the cached ad is a different object from the one the first
        // request delivered.
        assertFalse(first.ad == second.ad);
        // Serving takes the ad out, leaving the cache empty.
        assertFalse(com.lanbelor.ads.cache.ReuseDiscardAdCore.instance.hasCachedAds());
    }

    @Test
    public void twoRefilledAdsOfEqualRankAreServedOldestFirst() {
        AdsTestSupport.init(new FakePlatform(), true);
        AdsTestSupport.config("27331", 1, "p1:1.0");
        for (String name : Arrays.asList("older", "newer")) {
            // Each refill manager is named through its mutable config, and the name comes back as
            // the served ad's extra info.
            CacheRefillManager refill = new CacheRefillManager(RuntimeEnvironment.getApplication(), "test_app", "27331", AdListenerAdapter.from(new Recorder()));
            refill.getMutableConfig().setName(name);
            // false requests a non-forced refill. The 1 s idle after each request makes older load
            // before newer.
            CacheRefill.requestAd(refill, false);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        // Both ads come from the same p1 source at price 1.0, and the loop expects older first,
        // then newer.
        for (String name : Arrays.asList("older", "newer")) {
            Recorder next = new Recorder();
            new CacheManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", "1003", next).requestAd();
            AdsTestSupport.idle();
            assertEquals(name, next.ad.getExtraInfo());
        }
    }

    @Test
    public void aForcedRefillDestroysTheRunningChainAndCachesItsOwnAd() {
        AdsTestSupport.init(new FakePlatform(), true);
        AdsTestSupport.config("27331", 1, "p1:1.0");
        CacheRefillManager running = new CacheRefillManager(RuntimeEnvironment.getApplication(), "test_app", "27331", AdListenerAdapter.from(new Recorder()));
        running.getMutableConfig().setName("running");
        CacheRefill.requestAd(running, false);
        CacheRefillManager forced = new CacheRefillManager(RuntimeEnvironment.getApplication(), "test_app", "27331", AdListenerAdapter.from(new Recorder()));
        forced.getMutableConfig().setName("forced");
        // The forced request is made before any idle, while the running chain has not run yet.
        CacheRefill.requestAd(forced, true);
        AdsTestSupport.idle();

        Recorder next = new Recorder();
        new CacheManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", "1003", next).requestAd();
        AdsTestSupport.idle();
        // The served ad carries the forced chain's name, and the cache is empty afterwards, so the
        // running chain cached nothing.
        assertEquals("forced", next.ad.getExtraInfo());
        assertFalse(com.lanbelor.ads.cache.ReuseDiscardAdCore.instance.hasCachedAds());
    }
}
