/*
 * Checks with Robolectric that fetched remote config values reach the app. The first test feeds
 * three remote values, registers a listener on CoolerRemoteConfig and runs the main looper. It
 * then expects the p1 to p3 bidding factors in the listener and the switch values written to
 * PrefsHelper, partly under keys other than the remote ones. The second test fetches while no
 * listener is set, then sets one. It expects that listener to still get the newer values, so an
 * earlier fetch must not block the later one.
 */
package com.pririvo.remoteconfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pririvo.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoolerRemoteConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fetchedValuesReachThePrefsAndTheEcpmFactors() {
        Map<String, Object> remote = new HashMap<>();
        // Stored as 0 and read back below with default 1, so the result 0 can only come from the
        // written value, not the default.
        remote.put("tool_cache_test_switch", 0);
        // The JSON is split into two prefs: state 1 goes to cpu_fun_switch_type and
        // state_change_to_1_time to cpu_fun_state_change_time.
        remote.put("saver_cooler_function_switch", "{\"state\":1,\"state_change_to_1_time\":1650000000000}");
        remote.put("FB_bidding_config_v6_1", "{\"p1\":0.8,\"p2\":0.9,\"p3\":1.2}");
        FirebaseRemoteConfig.getInstance().setRemoteValues(remote);

        // A one-element array, because a lambda can only capture effectively final locals.
        double[][] factors = new double[1][];
        CoolerRemoteConfig.getInstance().setListener(f -> factors[0] = f);
        // Runs the tasks posted to the main looper, so the fetch result has reached the listener
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        // A delta of 0 demands the exact parsed values.
        assertArrayEquals(new double[]{0.8, 0.9, 1.2}, factors[0], 0);
        assertEquals(0, PrefsHelper.getLong(app, "tool_cache_test_switch", 1));
        assertEquals(1, PrefsHelper.getInt(app, "cpu_fun_switch_type", 0));
        assertEquals(1650000000000L, PrefsHelper.getLong(app, "cpu_fun_state_change_time", 0));
    }

    @Test
    public void aFetchBeforeTheListenerIsSetLetsTheNextFetchRun() throws Exception {
        // The listener is a static field, as set(null, ...) shows. Clearing it lets the fetch
        // below run with no listener, whatever ran earlier.
        Field listener = CoolerRemoteConfig.class.getDeclaredField("listener");
        listener.setAccessible(true);
        listener.set(null, null);
        FirebaseRemoteConfig.getInstance().setRemoteValues(
                Collections.singletonMap("FB_bidding_config_v6_1", "{\"p1\":0.5,\"p2\":0.6,\"p3\":0.7}"));
        // A fetch made while no listener is registered.
        CoolerRemoteConfig.getInstance().fetchConfig();
        shadowOf(Looper.getMainLooper()).idle();

        double[][] factors = new double[1][];
        // Setting the listener is expected to start a new fetch that delivers the 0.5, 0.6, 0.7
        // factors.
        CoolerRemoteConfig.getInstance().setListener(f -> factors[0] = f);
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new double[]{0.5, 0.6, 0.7}, factors[0], 0);
    }
}
