/*
 * Exercises the Admixer platform's ad kinds under Robolectric. An interstitial goes through the
 * stored-config request path, while banner, video card and failing loads go through controllers
 * built directly. The second test checks that an ad loaded again after a failure reports both
 * failures.
 */
package com.lanbelor.ads.admixer;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lanbelor.ads.NetworkTestSupport;
import com.lanbelor.ads.NetworkTestSupport.Bids;
import com.lanbelor.ads.NetworkTestSupport.Events;
import com.lanbelor.ads.admixer.banner.AdmixerBannerAd;
import com.lanbelor.ads.admixer.banner.AdmixerVideoCardAd;
import com.lanbelor.ads.admixer.interstitial.AdmixerInterstitialAd;
import com.lanbelor.ads.interstitial.BaseInterstitial;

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
public class AdmixerPlatformTest {

    @Test
    public void interstitialBannerAndVideoCardLoadWithTheirPriceAndShow() {
        NetworkTestSupport.app();
        AdmixerPlatform platform = new AdmixerPlatform();
        NetworkTestSupport.init(platform);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The platform app id is empty here and the load still succeeds; the loads that fail below
        // are the ones with an empty position id.
        NetworkTestSupport.config("u1", 50040, "", "pos_inter");
        Events interstitial = NetworkTestSupport.requestInterstitial(activity, "u1");
        assertTrue(interstitial.ad instanceof AdmixerInterstitialAd);
        ((BaseInterstitial) interstitial.ad).show(activity);
        idle();
        // Showing yields impression and close within one idle pass, so the log holds all three
        // words.
        assertEquals(Arrays.asList("loaded", "shown", "closed"), interstitial.log);

        // Type 2 with index 0 yields a banner. The Bids listener set next records the bid
        // alongside the Events recorder.
        Events banner = NetworkTestSupport.create(activity, platform, adConfig(50040, 2, 0, "", "pos_banner"));
        Bids bids = new Bids();
        ((AdmixerAd) banner.controller).setListener(bids);
        banner.controller.loadAd();
        idle();
        assertTrue(banner.ad instanceof AdmixerBannerAd);
        // 1.5 is the price that adConfig gives every source.
        assertEquals(Arrays.asList("bid:1.5"), bids.log);
        assertNotNull(((AdmixerBannerAd) banner.ad).inflateView(new FrameLayout(activity)));

        // The same indexed type with index 1003 yields a video card instead.
        Events card = load(activity, adConfig(50040, 2, 1003, "", "pos_video"));
        assertTrue(card.ad instanceof AdmixerVideoCardAd);
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        ((AdmixerVideoCardAd) card.ad).inflateView(slot);
        // Inflating the card into an attached slot adds no event, so only the load is logged.
        assertEquals(Arrays.asList("loaded"), card.log);

        // Type 3 with an empty placement id fails the load with one error.
        assertEquals(Arrays.asList("error"), load(activity, adConfig(50040, 3, 0, "", "")).log);
    }

    @Test
    public void aBannerOrVideoCardLoadedAgainAfterAFailureReportsTheRetry() {
        NetworkTestSupport.app();
        AdmixerPlatform platform = new AdmixerPlatform();
        NetworkTestSupport.init(platform);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Without a position id each load fails; the retry's failure must reach the listener too.
        Events banner = NetworkTestSupport.create(activity, platform, adConfig(50040, 2, 0, "", ""));
        // The ad is built on the controller from create(), which itself is never loaded. Each
        // loadAd is followed by idle, so its failure is logged before the next load starts.
        AdmixerBannerAd bannerAd = new AdmixerBannerAd(activity, banner.controller);
        bannerAd.loadAd();
        idle();
        bannerAd.loadAd();
        idle();
        assertEquals(Arrays.asList("error", "error"), banner.log);

        // Index 1003 repeats the same check for the video card.
        Events card = NetworkTestSupport.create(activity, platform, adConfig(50040, 2, 1003, "", ""));
        AdmixerVideoCardAd cardAd = new AdmixerVideoCardAd(activity, card.controller);
        cardAd.loadAd();
        idle();
        cardAd.loadAd();
        idle();
        assertEquals(Arrays.asList("error", "error"), card.log);
    }
}
