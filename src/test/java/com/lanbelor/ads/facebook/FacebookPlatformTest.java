/*
 * Robolectric tests of the Facebook network adapter, driven through NetworkTestSupport. Before
 * each test, setUp registers and initializes the platform with 50001 and "fb_app" and builds an
 * activity. One test loads the native, native-banner, interstitial and rewarded formats and checks
 * the ad class and the ordered callback log. Another runs the bidding controller with a test price
 * set on FacebookBidder and checks the reported bid and the win notice. The last checks that an
 * empty unit id yields only an error.
 */
package com.lanbelor.ads.facebook;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.lanbelor.ads.NetworkTestSupport;
import com.lanbelor.ads.NetworkTestSupport.Bids;
import com.lanbelor.ads.NetworkTestSupport.Events;
import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.config.BannerAdConfig;
import com.lanbelor.ads.config.ExtendedAdConfig;
import com.lanbelor.ads.facebook.banner.FbNativeBannerAd;
import com.lanbelor.ads.facebook.bidding.FacebookBiddingAdapter;
import com.lanbelor.ads.facebook.interstitial.FacebookInterstitialAd;
import com.lanbelor.ads.facebook.nativead.FacebookNativeAd;
import com.lanbelor.ads.fullscreen.base.FullScreenAd;
import com.lanbelor.ads.interstitial.BaseInterstitial;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FacebookPlatformTest {
    /**
     * JUnit creates a new test-class instance for each test method, so every test gets a fresh
     * FacebookPlatform.
     */
    private final FacebookPlatform platform = new FacebookPlatform();
    private Activity activity;

    @Before
    public void setUp() {
        NetworkTestSupport.app();
        NetworkTestSupport.init(platform);
        platform.initialize(NetworkTestSupport.app(), 50001, "fb_app", null);
        // Runs whatever the initialization queued, so that isInitialized holds before any load.
        idle();
        assertTrue(platform.isInitialized());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void nativeBannerInterstitialAndRewardedLoadAndShow() {
        // Each builder call maps one slot of the layout to a view id; the title check below
        // depends on titleId pointing at mFlowBannerTitleTv.
        NativeAdViewConfig layout = new NativeAdViewConfig.Builder(R.layout._default_flow_banner_ad_layout_50)
                .titleId(R.id.mFlowBannerTitleTv).descId(R.id.mFlowBannerDescTv).mainImageId(R.id.mFlowBannerMainIv)
                .iconImageId(R.id.mFlowBannerIconIv).callToActionId(R.id.mFlowBannerCtaTv)
                .adOptionsViewId(R.id._ad_options_view).build();
        Events nativeAd = load(activity, BannerAdConfig.toBuilder(adConfig(50001, 1, 0, "fb_app", "native"))
                .setNativeSource(layout).build());
        assertTrue(nativeAd.ad instanceof FacebookNativeAd);
        View view = ((FacebookNativeAd) nativeAd.ad).inflateView(new FrameLayout(activity));
        assertTrue(((TextView) view.findViewById(R.id.mFlowBannerTitleTv)).getText().length() > 0);

        Events banner = load(activity, adConfig(50001, 2, 1001, "fb_app", "native_banner"));
        assertTrue(banner.ad instanceof FbNativeBannerAd);
        assertNotNull(((FbNativeBannerAd) banner.ad).inflateView(new FrameLayout(activity)));

        // The interstitial goes through a configured unit "u1" and the placement request path, not
        // through a direct load.
        NetworkTestSupport.config("u1", 50001, "fb_app", "interstitial");
        Events interstitial = NetworkTestSupport.requestInterstitial(activity, "u1");
        assertTrue(interstitial.ad instanceof FacebookInterstitialAd);
        ((BaseInterstitial) interstitial.ad).show(activity);
        idle();
        // After the idle, the fake SDK has closed the shown interstitial, so the log ends in
        // "closed".
        assertEquals(Arrays.asList("loaded", "shown", "closed"), interstitial.log);

        Events rewarded = load(activity, adConfig(50001, 4, 0, "fb_app", "rewarded"));
        ((FullScreenAd) rewarded.ad).show(activity);
        idle();
        // For rewarded ads, "rewarded" falls between "shown" and "closed".
        assertEquals(Arrays.asList("loaded", "shown", "rewarded", "closed"), rewarded.log);
    }

    @Test
    public void biddingReportsItsPriceLoadsTheWinningCreativeAndGetsTheWinNotice() throws InterruptedException {
        // The test price is given in hundredths: 320 becomes the "bid:3.2" checked below.
        FacebookBidder.setTestBidPrice(320);
        // Load method 2 (bidding) makes the platform build its bidding controller.
        Events events = NetworkTestSupport.create(activity, platform,
                ExtendedAdConfig.toBuilder(adConfig(50001, 3, 0, "fb_app", "bid_placement")).setLoadMethod(2).build());
        FacebookBiddingAdapter controller = (FacebookBiddingAdapter) events.controller;
        Bids bids = new Bids();
        controller.setListener(bids);
        controller.loadAd();
        // The delivery is awaited by polling a condition, not by a single idle.
        NetworkTestSupport.await(() -> events.ad != null);

        // The price is reset before the assertions, so a failing check cannot leave 320 in place
        // for later tests.
        FacebookBidder.setTestBidPrice(100);
        assertEquals(Arrays.asList("bid:3.2"), bids.log);
        assertTrue(events.ad instanceof FacebookInterstitialAd);
        // FacebookBidder keeps its notices across tests, so only the entries after this index
        // belong to this test.
        int before = FacebookBidder.getNotices().size();
        // Setting the controller's price to its own winning bid is what produces the "win:" notice
        // awaited next.
        controller.setCurrentPrice(3.2);
        NetworkTestSupport.await(() -> FacebookBidder.getNotices().size() > before);
        assertTrue(FacebookBidder.getNotices().get(before).startsWith("win:"));
    }

    @Test
    public void emptyUnitIdFailsTheLoad() {
        // With an empty placement id the load reports only "error" and never "loaded".
        assertEquals(Arrays.asList("error"), load(activity, adConfig(50001, 3, 0, "fb_app", "")).log);
    }
}
