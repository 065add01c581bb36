/*
 * Covers the AppLovin platform under Robolectric: MAX banner, interstitial and rewarded ads with
 * the platform built with true, the plain banner and rewarded video with one built with false, a
 * bidding interstitial, and an empty unit id. setUp registers the platform and checks that it
 * becomes initialized only after an activity is created and the looper runs. Two private listeners
 * of the rewarded video are read by reflection so the test can feed SDK callbacks to them
 * directly.
 */
package com.lanbelor.ads.applovin;

import android.app.Activity;

import com.applovin.biddingkit.applovin.AppLovinBidder;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.lanbelor.ads.NetworkTestSupport;
import com.lanbelor.ads.NetworkTestSupport.Bids;
import com.lanbelor.ads.NetworkTestSupport.Events;
import com.lanbelor.ads.applovin.banner.MaxBannerAd;
import com.lanbelor.ads.applovin.banner2.BannerAd;
import com.lanbelor.ads.applovin.bidding.BiddingAd;
import com.lanbelor.ads.applovin.incentivized.ApplovinIncentivized;
import com.lanbelor.ads.applovin.interstitial.dialog.DialogInterstitialAd;
import com.lanbelor.ads.applovin.rewarded.ApplovinRewarded;
import com.lanbelor.ads.fullscreen.base.FullScreenAd;
import com.lanbelor.ads.interstitial.BaseInterstitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import static com.lanbelor.ads.NetworkTestSupport.adConfig;
import static com.lanbelor.ads.NetworkTestSupport.idle;
import static com.lanbelor.ads.NetworkTestSupport.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdPlatformTest {
    private final AppLovinAdPlatform platform = new AppLovinAdPlatform(true);
    private Activity activity;

    @Before
    public void setUp() {
        NetworkTestSupport.app();
        NetworkTestSupport.init(platform);
        // As the app runs it: the SDK starts with the first activity.
        platform.initialize(NetworkTestSupport.app(), 50027, "sdk_key", null);
        // initialize alone does not complete start-up; it completes only once an activity exists
        // and the main looper has run.
        assertFalse(platform.isInitialized());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        idle();
        assertTrue(platform.isInitialized());
    }

    @Test
    public void maxBannerInterstitialAndRewardedLoadAndShow() {
        // Index 1003 of the indexed type gives the MAX banner here.
        Events banner = load(activity, adConfig(50027, 2, 1003, "sdk_key", "mrec"));
        assertTrue(banner.ad instanceof MaxBannerAd);
        assertEquals(Arrays.asList("loaded"), banner.log);

        NetworkTestSupport.config("u1", 50027, "sdk_key", "max_interstitial");
        Events interstitial = NetworkTestSupport.requestInterstitial(activity, "u1");
        ((BaseInterstitial) interstitial.ad).show(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), interstitial.log);

        Events rewarded = load(activity, adConfig(50027, 4, 0, "sdk_key", "max_rewarded"));
        assertTrue(rewarded.ad instanceof ApplovinRewarded);
        ((FullScreenAd) rewarded.ad).show(activity);
        idle();
        // containsAll rather than equals, so only the presence of these events is checked, not
        // their order.
        assertTrue(rewarded.log.containsAll(Arrays.asList("shown", "rewarded", "closed")));
    }

    @Test
    public void outsideTestModeTheBannerLoadsAndTheVideoRewardsOnlyWhenWatchedToTheEnd() throws Exception {
        AppLovinAdPlatform plain = new AppLovinAdPlatform(false);
        // A second init call registers the platform built with false, which is then initialized;
        // the activity from setUp already exists, so idle is enough.
        NetworkTestSupport.init(plain);
        plain.initialize(NetworkTestSupport.app(), 50027, "sdk_key", null);
        idle();
        // Index 0 with this platform gives the banner2 BannerAd rather than MaxBannerAd.
        Events banner = load(activity, adConfig(50027, 2, 0, "sdk_key", "banner"));
        assertTrue(banner.ad instanceof BannerAd);
        assertEquals(Arrays.asList("loaded"), banner.log);

        Events video = load(activity, adConfig(50027, 4, 0, "sdk_key", "rewarded"));
        ((FullScreenAd) video.ad).show(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "rewarded", "closed"), video.log);
        // The user closes the next video at 40 %, as the SDK reports it.
        Events closedEarly = load(activity, adConfig(50027, 4, 0, "sdk_key", "rewarded"));
        ((AppLovinAdVideoPlaybackListener) listener(closedEarly.ad, "playbackListener")).videoPlaybackEnded(null, 40, false);
        ((AppLovinAdDisplayListener) listener(closedEarly.ad, "displayListener")).adHidden(null);
        // The log has closed but no rewarded, because playback ended at 40 % without finishing. It
        // has no shown either, since show was never called.
        assertEquals(Arrays.asList("loaded", "closed"), closedEarly.log);
    }

    private static Object listener(Object ad, String name) throws Exception {
        // getDeclaredField sees only fields declared by ApplovinIncentivized itself, so the
        // listener fields must stay there under these names.
        Field field = ApplovinIncentivized.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(ad);
    }

    @Test
    public void biddingInterstitialReportsItsPriceAndGetsTheWinNotice() throws InterruptedException {
        // The stubbed bidder answers 250, and the bid is expected to be reported as 2.5 below.
        AppLovinBidder.setTestBidPrice(250);
        Events events = NetworkTestSupport.create(activity, platform, adConfig(50035, 3, 0, "sdk_key", "bid_placement"));
        BiddingAd controller = (BiddingAd) events.controller;
        Bids bids = new Bids();
        controller.setListener(bids);
        controller.loadAd();
        // The bid result arrives from a worker thread, so the test polls with the looper running
        // instead of a single idle.
        NetworkTestSupport.await(() -> events.ad != null);

        // This is set after the load has completed, and the recorded bid still reflects 250.
        AppLovinBidder.setTestBidPrice(100);
        assertEquals(Arrays.asList("bid:2.5"), bids.log);
        assertTrue(events.ad instanceof DialogInterstitialAd);
        // Setting the current price to the bid's own 2.5 must leave exactly one win notice in the
        // stub's list.
        controller.setCurrentPrice(2.5);
        assertEquals(1, AppLovinBidder.getNotices().stream().filter(n -> n.startsWith("win:")).count());
        ((BaseInterstitial) events.ad).show(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events.log);
    }

    @Test
    public void emptyUnitIdFailsTheLoad() {
        // Type 3 with an empty placement id fails with a single error.
        assertEquals(Arrays.asList("error"), load(activity, adConfig(50027, 3, 0, "sdk_key", "")).log);
    }
}
