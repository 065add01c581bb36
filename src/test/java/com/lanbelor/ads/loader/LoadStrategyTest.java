package com.lanbelor.ads.loader;

import com.lanbelor.ads.AdsTestSupport;
import com.lanbelor.ads.AdsTestSupport.FakePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The three load methods of a placement's config, through an interstitial placement.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadStrategyTest {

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
        assertEquals(Arrays.asList("b"), load(1, "fail_a:5.0", "b:1.0", "c:3.0"));
        assertEquals(Arrays.asList("fail_a", "b"), platform.loads);
    }

    @Test
    public void biddingPicksTheHigherEcpm() {
        assertEquals(Arrays.asList("high"), load(2, "low:1.0", "high:3.0", "fail_x:9.0"));
        assertEquals(Arrays.asList("low", "high", "fail_x"), platform.loads);
    }

    @Test
    public void groupsLoadTheHigherTiersAfterTheFirstGroup() {
        assertEquals(Arrays.asList("t4"), load(3, "t2:2.0", "t1:1.0", "t4:4.0"));
        assertEquals(Arrays.asList("t1", "t2", "t4"), platform.loads);
    }
}
