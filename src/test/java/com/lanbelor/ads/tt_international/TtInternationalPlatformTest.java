/*
 * Robolectric tests of the TtInternationalPlatform adapter on TTAdSdk. The first test requests an
 * interstitial through a configured unit and shows it. It then runs a banner controller with a
 * Bids listener to check the reported price and the win notice, and checks that an empty slot id
 * fails. The second checks that a video delivered after a failed load does not make the
 * interstitial ready.
 */
package com.lanbelor.ads.tt_international;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lanbelor.ads.NetworkTestSupport;
import com.lanbelor.ads.NetworkTestSupport.Bids;
import com.lanbelor.ads.NetworkTestSupport.Events;
import com.lanbelor.ads.interstitial.BaseInterstitial;
import com.lanbelor.ads.tt_international.banner.TtBannerAd;
import com.lanbelor.ads.tt_international.interstitial.TtInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.lanbelor.ads.NetworkTestSupport.adConfig;
import static com.lanbelor.ads.NetworkTestSupport.idle;
import static com.lanbelor.ads.NetworkTestSupport.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TtInternationalPlatformTest {

    @Test
    public void bannerAndInterstitialReportTheirPriceGetTheWinNoticeAndShow() {
        NetworkTestSupport.app();
        TtInternationalPlatform platform = new TtInternationalPlatform();
        NetworkTestSupport.init(platform);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bid price is set before any load; the banner reports it as "bid:2.4", and it is
        // reset to 1.0 once that bid has been made.
        TTAdSdk.setTestBidPrice(2.4);

        NetworkTestSupport.config("u1", 50043, "pangle_app", "inter_slot");
        Events interstitial = NetworkTestSupport.requestInterstitial(activity, "u1");
        // No initialize call is made in this test: the interstitial request brought the platform
        // up.
        assertTrue(platform.isInitialized());
        assertTrue(interstitial.ad instanceof TtInterstitialAd);
        ((BaseInterstitial) interstitial.ad).show(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), interstitial.log);

        // create returns a controller that has not loaded yet, so the Bids listener can be
        // attached before loadAd.
        Events banner = NetworkTestSupport.create(activity, platform, adConfig(50043, 2, 1003, "pangle_app", "banner_slot"));
        Bids bids = new Bids();
        ((TtInternationalAd) banner.controller).setListener(bids);
        banner.controller.loadAd();
        idle();
        assertTrue(banner.ad instanceof TtBannerAd);
        TTAdSdk.setTestBidPrice(1.0);
        assertEquals(Arrays.asList("bid:2.4"), bids.log);
        int before = TTAdSdk.getNotices().size();
        ((TtInternationalAd) banner.controller).setCurrentPrice(2.4);
        // The win notice is recorded during setCurrentPrice itself, so get(before) is read without
        // idling or awaiting.
        assertEquals("win:2.4", TTAdSdk.getNotices().get(before));

        // An empty slot id makes the banner load report only "error".
        assertEquals(Arrays.asList("error"), load(activity, adConfig(50043, 2, 1003, "pangle_app", "")).log);
    }

    @Test
    public void aVideoArrivingAfterTheFailedLoadLeavesTheInterstitialNotReady() {
        NetworkTestSupport.app();
        TtInternationalPlatform platform = new TtInternationalPlatform();
        NetworkTestSupport.init(platform);
        platform.initialize(NetworkTestSupport.app(), 50043, "pangle_app", null);
        idle();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty unit id makes the first load fail.
        Events events = NetworkTestSupport.create(activity, platform, adConfig(50043, 3, 0, "pangle_app", ""));
        // The ad is built straight on the controller and is later passed as the SDK's video
        // listener too.
        TtInterstitialAd ad = new TtInterstitialAd(activity, events.controller);
        ad.loadAd();
        idle();

        // The SDK answers the same request a second time, now with a video.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(new AdSlot.Builder().setCodeId("inter_slot").build(), ad);
        idle();
        // The late video adds nothing to the log after the "error", and isReady stays false.
        assertEquals(Arrays.asList("error"), events.log);
        assertFalse(ad.isReady());
    }
}
