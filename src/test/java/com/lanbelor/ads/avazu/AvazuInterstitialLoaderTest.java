/*
 * Checks the Avazu interstitial through the stored-config request path: a configured slot loads,
 * shows and closes, and an empty slot id gives one error.
 */
package com.lanbelor.ads.avazu;

import android.app.Activity;

import com.lanbelor.ads.NetworkTestSupport;
import com.lanbelor.ads.NetworkTestSupport.Events;
import com.lanbelor.ads.interstitial.BaseInterstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.lanbelor.ads.NetworkTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AvazuInterstitialLoaderTest {

    @Test
    public void interstitialLoadsAndShowsAndAnEmptyUnitIdFails() {
        NetworkTestSupport.app();
        // No platform creator is passed, yet the request for this platform id still loads an
        // AvazuInterstitialAd.
        NetworkTestSupport.init();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        NetworkTestSupport.config("u1", 50017, "avazu_app", "avazu_slot");
        Events events = NetworkTestSupport.requestInterstitial(activity, "u1");
        assertTrue(events.ad instanceof AvazuInterstitialAd);
        ((BaseInterstitial) events.ad).show(activity);
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "closed"), events.log);

        // The document written here holds only u2, and its empty placement id fails the request.
        NetworkTestSupport.config("u2", 50017, "avazu_app", "");
        assertEquals(Arrays.asList("error"), NetworkTestSupport.requestInterstitial(activity, "u2").log);
    }
}
