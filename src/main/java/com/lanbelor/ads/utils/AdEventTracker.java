/*
 * Sends one SDK event to up to three places: the app's AdEventListener from the init config, the
 * StatisticalManager channels selected by flags, and the debug log. The listener receives the
 * original Bundle, while the statistics channels receive a copy flattened to string values.
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.amber.lib.statistical.StatisticalManager;
import com.lanbelor.ads.AmberAdSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's events: to the app's event listener (InitialConfig's event listener) and to
 * the statistics channels given by the flags.
 */
public final class AdEventTracker {
    private AdEventTracker() {
    }

    public static void logEvent(@NonNull String name, @Nullable Bundle params, int flags, boolean sampled) {
        AmberAdSdk.InitialConfig config = AmberAdSdk.getInstance().getInitialConfig();
        // Before init, or when no listener is set, this is null and the listener step is skipped;
        // the statistics and log steps still run.
        AmberAdSdk.AdEventListener listener = config != null ? config.getAdBlockPlugin() : null;
        if (listener != null) {
            listener.onEvent(name, params);
        }
        // A flags value of 0 selects no channel, so no map is built and nothing is sent to
        // StatisticalManager.
        if (flags != 0) {
            Map<String, String> map = new HashMap<>();
            if (params != null) {
                for (String key : params.keySet()) {
                    // String.valueOf turns every value into text, including null; for example, an
                    // int 3 becomes "3" and a null value becomes "null".
                    map.put(key, String.valueOf(params.get(key)));
                }
            }
            Context context = GlobalConfig.getInstance().getGlobalContext();
            StatisticalManager.getInstance().sendEvent(context, flags, name, map);
        }
        AdLogger.debug("event " + name + " " + params);
    }
}
