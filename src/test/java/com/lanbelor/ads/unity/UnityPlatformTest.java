/*
 * Robolectric tests of the Unity adapter. setUp registers the platform and builds an activity. The
 * interstitial test lets the placement request initialize the platform, while the bidding and
 * empty-id tests call initialize first and idle. The bidding test sets an AppLovinBidder test
 * price, checks the reported bid, and then checks the win and shown notices that follow
 * setCurrentPrice and show.
 */
package com.lanbelor.ads.unity;

import android.app.Activity;

import com.applovin.biddingkit.applovin.AppLovinBidder;
import com.lanbelor.ads.NetworkTestSupport;
import com.lanbelor.ads.NetworkTestSupport.Bids;
import com.lanbelor.ads.NetworkTestSupport.Events;
import com.lanbelor.ads.interstitial.BaseInterstitial;
import com.lanbelor.ads.unity.bidding.UnityBidAd;
import com.lanbelor.ads.unity.bidding.interstitial.UnityBidInterstitialAd;
import com.lanbelor.ads.unity.interstitial.UnityInterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.lanbelor.ads.NetworkTestSupport.adConfig;
import static com.lanbelor.ads.NetworkTestSupport.idle;
import static com.lanbelor.ads.NetworkTestSupport.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnityPlatformTest {
    /**
     * A new instance per test method, so no initialization carries over between tests.
     */
    private final UnityPlatform platform = new UnityPlatform();
    private Activity activity;

    @Before
    public void setUp() {
        NetworkTestSupport.app();
        NetworkTestSupport.init(platform);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialPlacementLoadsAndShows() {
        NetworkTestSupport.config("u1", 50033, "game_1", "video");
        Events events = NetworkTestSupport.requestInterstitial(activity, "u1");
        // The placement request itself initialized the platform, so isInitialized is checked after
        // it.
        assertTrue(platform.isInitialized());
        assertTrue(events.ad instanceof UnityInterstitialAd);
        ((BaseInterstitial) events.ad).show(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events.log);
    }

    @Test
    public void biddingReportsItsPriceAndGetsTheWinAndShownNotices() throws InterruptedException {
        platform.initialize(activity, 50033, "game_1", null);
        idle();
        // Given in hundredths: 180 becomes the "bid:1.8" checked below.
        AppLovinBidder.setTestBidPrice(180);
        // The config uses 50036, not the 50033 passed to initialize; with it, create yields a
        // UnityBidAd controller.
        Events events = NetworkTestSupport.create(activity, platform, adConfig(50036, 3, 0, "game_1", "bid_video"));
        UnityBidAd controller = (UnityBidAd) events.controller;
        Bids bids = new Bids();
        controller.setListener(bids);
        controller.loadAd();
        NetworkTestSupport.await(() -> events.ad != null);

        // The test price is restored before the assertions, so a failure cannot leave 180 in
        // place.
        AppLovinBidder.setTestBidPrice(100);
        assertEquals(Arrays.asList("bid:1.8"), bids.log);
        assertTrue(events.ad instanceof UnityBidInterstitialAd);
        // Notices accumulate across tests, so only the entries from this index on are compared.
        int before = AppLovinBidder.getNotices().size();
        controller.setCurrentPrice(1.8);
        ((BaseInterstitial) events.ad).show(activity);
        idle();
        // Only the text before ':' of the two new notices is compared: the win from
        // setCurrentPrice, then the shown from show.
        assertEquals(Arrays.asList("win", "shown"), Arrays.asList(
                AppLovinBidder.getNotices().get(before).split(":")[0], AppLovinBidder.getNotices().get(before + 1).split(":")[0]));
    }

    @Test
    public void emptyUnitIdFailsTheLoad() {
        platform.initialize(activity, 50033, "game_1", null);
        idle();
        // With an empty unit id the load reports only "error".
        assertEquals(Arrays.asList("error"), load(activity, adConfig(50033, 3, 0, "game_1", "")).log);
    }
}
