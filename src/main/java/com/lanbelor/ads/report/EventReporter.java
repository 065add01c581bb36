package com.lanbelor.ads.report;

import android.content.Context;

import com.amber.lib.statistical.StatisticalManager;

import java.util.Map;

/**
 * The SDK's own report channel; it hands events to the statistics library.
 */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void sendEvent(Context context, int flags, String name, Map<String, String> params) {
        StatisticalManager.getInstance().sendEvent(context, flags, name, params);
    }
}
