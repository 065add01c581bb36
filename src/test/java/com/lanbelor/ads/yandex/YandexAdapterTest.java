/*
 * Robolectric test of YandexAdapter through NetworkTestSupport. It requests an interstitial
 * through configured unit "u1" and shows it, loads a banner and inflates it into a slot attached
 * to the activity, and checks that an empty unit id yields only an error. The callback logs are
 * compared in order after idling.
 */
package com.lanbelor.ads.yandex;

import android.app.Activity;
import android.widget.FrameLayout;

import com.lanbelor.ads.NetworkTestSupport;
import com.lanbelor.ads.NetworkTestSupport.Events;
import com.lanbelor.ads.interstitial.BaseInterstitial;
import com.lanbelor.ads.yandex.banner.YandexBannerAd;
import com.lanbelor.ads.yandex.interstitial.YandexInterstitialAd;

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
public class YandexAdapterTest {

    @Test
    public void interstitialAndBannerLoadAndShowAndAnEmptyUnitIdFails() {
        NetworkTestSupport.app();
        YandexAdapter platform = new YandexAdapter();
        NetworkTestSupport.init(platform);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NetworkTestSupport.config("u1", 50031, "", "R-M-1-2");
        Events interstitial = NetworkTestSupport.requestInterstitial(activity, "u1");
        // The interstitial request brought the adapter up; there is no separate initialize call in
        // this test.
        assertTrue(platform.isInitialized());
        assertTrue(interstitial.ad instanceof YandexInterstitialAd);
        ((BaseInterstitial) interstitial.ad).show(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), interstitial.log);

        Events banner = load(activity, adConfig(50031, 2, 1003, "", "R-M-1-3"));
        assertTrue(banner.ad instanceof YandexBannerAd);
        FrameLayout slot = new FrameLayout(activity);
        // The slot becomes the activity's content before inflation, so the banner view is placed
        // in an attached hierarchy.
        activity.setContentView(slot);
        assertNotNull(((YandexBannerAd) banner.ad).inflateView(slot));
        idle();
        // After the inflation and an idle, the banner log holds "loaded" followed by "shown".
        assertEquals(Arrays.asList("loaded", "shown"), banner.log);

        // An empty unit id makes the load report only "error".
        assertEquals(Arrays.asList("error"), load(activity, adConfig(50031, 3, 0, "", "")).log);
    }
}
