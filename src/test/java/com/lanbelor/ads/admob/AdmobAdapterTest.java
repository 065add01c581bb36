/*
 * Checks the AdMob adapter's ad kinds under Robolectric, with the adapter registered before each
 * test. An interstitial placement requested through the stored config comes back as an app-open
 * ad. Banner, interstitial and rewarded controllers built from adConfig load and show, and an
 * empty unit id fails.
 */
package com.lanbelor.ads.admob;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.NetworkTestSupport;
import com.lanbelor.ads.NetworkTestSupport.Events;
import com.lanbelor.ads.admob.banner.AdMobBannerAd;
import com.lanbelor.ads.admob.interstitial.AdMobInterstitialAd;
import com.lanbelor.ads.admob.rewarded.AdMobRewardedAd;
import com.lanbelor.ads.admob.standard.AdMobStandardAppOpenAd;
import com.lanbelor.ads.banner.base.BannerAd;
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
public class AdmobAdapterTest {
    private Activity activity;

    @Before
    public void setUp() {
        NetworkTestSupport.app();
        NetworkTestSupport.init(new AdmobAdapter());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialPlacementLoadsAnAppOpenAdThatShows() {
        NetworkTestSupport.config("u1", 50002, "admob_app", "ca-app-pub-1/1");
        Events events = NetworkTestSupport.requestInterstitial(activity, "u1");
        assertTrue(events.ad instanceof AdMobStandardAppOpenAd);
        // isReady must already hold after the request's idle pass, before show is called.
        assertTrue(((BaseInterstitial) events.ad).isReady());

        ((BaseInterstitial) events.ad).show(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events.log);
    }

    @Test
    public void bannerInterstitialAndRewardedLoadAndShow() {
        // Initializes the registered creator with the activity and platform app id before any
        // direct load; idle runs whatever that posts.
        AmberAdSdk.getInstance().getAdPlatformCreators().get(50002).initialize(activity, 50002, "admob_app", null);
        idle();

        Events banner = load(activity, adConfig(50002, 1, 0, "admob_app", "banner"));
        assertTrue(banner.ad instanceof AdMobBannerAd);
        FrameLayout slot = new FrameLayout(activity);
        activity.setContentView(slot);
        // The AdMob banner reports shown when inflated into an attached slot, giving loaded then
        // shown.
        assertNotNull(((BannerAd) banner.ad).inflateView(slot));
        assertEquals(Arrays.asList("loaded", "shown"), banner.log);

        Events interstitial = load(activity, adConfig(50002, 2, 0, "admob_app", "interstitial"));
        assertTrue(interstitial.ad instanceof AdMobInterstitialAd);
        ((FullScreenAd) interstitial.ad).show(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), interstitial.log);

        // Type 4 takes the rewarded branch of adConfig, and its log gains rewarded between shown
        // and closed.
        Events rewarded = load(activity, adConfig(50002, 4, 0, "admob_app", "rewarded"));
        assertTrue(rewarded.ad instanceof AdMobRewardedAd);
        ((FullScreenAd) rewarded.ad).show(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "rewarded", "closed"), rewarded.log);
    }

    @Test
    public void emptyUnitIdFailsTheLoad() {
        // Type 2 with an empty placement id logs one error and nothing else.
        assertEquals(Arrays.asList("error"), load(activity, adConfig(50002, 2, 0, "admob_app", "")).log);
    }
}
