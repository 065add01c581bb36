/*
 * Robolectric tests for ad slots: the first sends a SpaceManagerWrapper request for placement 2001
 * through a FakePlatform, then checks the listener events and the banner view, and the second
 * drives the app's AdManager home-page native placement through timed main-looper idles to see
 * which sources get requested. Each test first calls AdsTestSupport.init and then config with a
 * load method and "pid:ecpm" sources, and only after that makes a request.
 */
package com.lanbelor.ads.cache2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanbelor.ads.AdsTestSupport;
import com.lanbelor.ads.AdsTestSupport.FakePlatform;
import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.combo.impl.AdInstanceController;
import com.lanbelor.ads.ext.ad.ExtAdListener;
import com.lanbelor.ads.space.group.SpaceControllerConfig;
import com.pririvo.R;
import com.pririvo.common.ads.AdManager;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpaceManagerWrapperTest {

    @Test
    public void spaceSlotLaysOutTheLoadedBanner() {
        AdsTestSupport.init(new FakePlatform(), false);
        AdsTestSupport.config("2001", 1, "b1:1.0");
        final List<Object> events = new ArrayList<>();
        // The events land in arrival order: onWarning adds the manager and onAdLoaded adds the
        // controller, while onError would add a string, which would break the size check or the
        // casts below.
        SpaceControllerConfig listener = new SpaceControllerConfig(new ExtAdListener() {
            @Override
            public void onError(String msg) {
                events.add("error:" + msg);
            }

            @Override
            public void onWarning(SpaceManager spaceManager) {
                events.add(spaceManager);
            }

            @Override
            public void onAdLoaded(AdInstanceController ad) {
                events.add(ad);
            }
        });
        NativeAdViewConfig viewConfig = new NativeAdViewConfig(android.R.layout.simple_list_item_2, android.R.id.text1);
        // The trailing 1001 shows up twice in the checks below, as the manager's getSpaceType and
        // as the ad's getReuseLimit.
        new SpaceManagerWrapper(RuntimeEnvironment.getApplication(), "test_app", "2001", viewConfig, listener, 1001).requestAd();
        // The load only completes when queued work is idled, so without this the events list would
        // still be empty.
        AdsTestSupport.idle();

        assertEquals(2, events.size());
        assertEquals(1001, ((SpaceViewManager) events.get(0)).getSpaceType());
        AdInstanceController ad = (AdInstanceController) events.get(1);
        assertTrue(ad.isBannerAd());
        // A banner source carries no native ad, so this is null while isBannerAd is true.
        assertNull(ad.getNativeAd());
        assertEquals(1001, ad.getReuseLimit());
        assertEquals("b1", ad.getPid());
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = ad.inflateView(container);
        // The fake banner's view is a TextView whose text is the source pid, here "b1" from the
        // "b1:1.0" config.
        assertEquals("b1", ((TextView) view).getText().toString());
    }

    @Test
    public void homeNativeShownInItsSlotStaysPastTheTimeoutAndAnUnshownOneFailsOver() {
        FakePlatform platform = new FakePlatform();
        AdsTestSupport.init(platform, false);
        AdsTestSupport.config("FM_HomePage_New", 1, "n1:2.0", "n2:1.0");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.getInstance().setAdsEnabled(true);
        AdManager.getInstance().loadNativeAd(activity, R.string.FM_HomePage_New, true);
        AdsTestSupport.idle();
        assertNotNull(AdManager.getInstance().getNativeAd(activity, R.string.FM_HomePage_New, false));
        // The ad was taken with getNativeAd, so it counts as shown in its slot, and 20 s passes
        // the 15 s timeout without any failover: only n1, the 2.0 source, was ever requested.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("n1"), platform.loads);

        // Left unshown, the ad is failed over to the next source when its 15 s run out.
        AdManager.getInstance().loadNativeAd(activity, R.string.FM_HomePage_New, true);
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // The second load asks for n1 again, and because nobody takes it, n2 is requested once its
        // 15 s run out.
        assertEquals(Arrays.asList("n1", "n1", "n2"), platform.loads);
        // AdManager is reached through getInstance, so the enabled flag would otherwise stay on
        // for later code in the same process.
        AdManager.getInstance().setAdsEnabled(false);
    }
}
