/*
 * Tests the three load methods on a FakePlatform, whose loads list records each requested source
 * in order and whose sources named "fail_…" fail. Method 1 is checked as a waterfall, method 2 as
 * bidding, and method 3 as tiered groups. One test uses the app's real AdMob and Facebook-bidding
 * sources to check the loss notice.
 */
package com.lanbelor.ads.loader;

import android.app.Activity;

import com.amber.lib.config.GlobalConfig;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.lanbelor.ads.AdsTestSupport;
import com.lanbelor.ads.AdsTestSupport.FakePlatform;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.NetworkTestSupport;
import com.lanbelor.ads.cache2.CacheManagerWrapper;
import com.lanbelor.ads.interstitial.BaseInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The three load methods of a placement's config, through an interstitial placement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadStrategyTest {

    /**
     * Each load call replaces the platform, so a test's loads list holds only that test's
     * requests.
     */
    private FakePlatform platform;

    /** Loads placement 1001 with the given config and returns what the app heard. */
    private List<String> load(int loadMethod, String... ads) {
        platform = new FakePlatform();
        AdsTestSupport.init(platform, false);
        AdsTestSupport.config("1001", loadMethod, ads);
        List<String> events = AdsTestSupport.requestInterstitial("1001");
        return events;
    }

    @Test
    public void waterfallMovesToTheNextSourceAfterAFailure() {
        // Sources are tried in listed order, not by ecpm: fail_a (5.0) fails, b (1.0) succeeds,
        // and c (3.0) is never requested.
        assertEquals(Arrays.asList("b"), load(1, "fail_a:5.0", "b:1.0", "c:3.0"));
        assertEquals(Arrays.asList("fail_a", "b"), platform.loads);
    }

    @Test
    public void biddingPicksTheHigherEcpm() {
        // Bidding requests every source in list order; fail_x fails despite its 9.0, so high at
        // 3.0 beats low at 1.0.
        assertEquals(Arrays.asList("high"), load(2, "low:1.0", "high:3.0", "fail_x:9.0"));
        assertEquals(Arrays.asList("low", "high", "fail_x"), platform.loads);
    }

    @Test
    public void biddingAndGroupsReportEachLoadOfTheirTiersAndTheShownAdAsTheImpression() {
        // Methods 2 and 3 must produce the same analytics sequence.
        for (int loadMethod : new int[] {2, 3}) {
            platform = new FakePlatform();
            List<String> events = new ArrayList<>();
            GlobalConfig.getInstance().init(RuntimeEnvironment.getApplication());
            // The SDK is set up directly here, not through AdsTestSupport.init, so that an event
            // listener can be attached; it keeps only "ad_group_" events that carry a pid.
            AmberAdSdk.getInstance().initSDK(new AmberAdSdk.InitialConfig.InitialConfigBuilder("test_app", true)
                    .addPlatform(platform).setEventListener((name, params) -> {
                        if (name.startsWith("ad_group_") && params.containsKey("pid")) {
                            events.add(name + ":" + params.getString("pid"));
                        }
                    }).build());
            AdsTestSupport.config("1001", loadMethod, "low:1.0", "high:3.0");
            NetworkTestSupport.Events heard = new NetworkTestSupport.Events();
            new CacheManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", "1001", heard).requestAd();
            AdsTestSupport.idle();
            // Each source gets one load event once loading is idle, and no impression is reported
            // before the ad is shown.
            assertEquals(Arrays.asList("ad_group_load:low", "ad_group_load:high"), events);

            ((BaseInterstitial) heard.ad).show(Robolectric.buildActivity(Activity.class).setup().get());
            // Showing the delivered ad adds exactly one impression, for high, the 3.0 source.
            assertEquals(Arrays.asList("ad_group_load:low", "ad_group_load:high", "ad_group_impression:high"), events);
        }
    }

    @Test
    public void aLosingBidGetsTheLossNoticeAndTheHigherSourceIsDelivered() throws InterruptedException {
        // The app's own networks: AdMob at 3.0 and a Facebook bid of 0.5 that answers after it.
        FacebookBidder.setTestBidPrice(50);
        // The test price 50 makes the Facebook bid 0.5, which is below AdMob's 3.0, so Facebook
        // loses.
        AdsTestSupport.config("1001", 2, "ca-app-pub-1/1:3.0:50002", "fb_bid:0.5:50001");
        List<String> notices = FacebookBidder.getNotices();
        int before = notices.size();
        List<String> heard = AdsTestSupport.requestInterstitial("1001");
        // The Facebook bid answers after AdMob, so the test waits for both the delivery and a new
        // notice.
        NetworkTestSupport.await(() -> !heard.isEmpty() && notices.size() > before);
        // The default test price is restored before the assertions run.
        FacebookBidder.setTestBidPrice(100);

        assertEquals(Arrays.asList("ca-app-pub-1/1"), heard);
        assertEquals(Arrays.asList("loss:fb_bid"), notices.subList(before, notices.size()));
    }

    @Test
    public void groupsLoadTheHigherTiersAfterTheFirstGroup() {
        // Groups load in ascending ecpm whatever the listed order: t1 (1.0), then t2 (2.0), then
        // t4 (4.0), and t4, the highest, is delivered.
        assertEquals(Arrays.asList("t4"), load(3, "t2:2.0", "t1:1.0", "t4:4.0"));
        assertEquals(Arrays.asList("t1", "t2", "t4"), platform.loads);
    }
}
