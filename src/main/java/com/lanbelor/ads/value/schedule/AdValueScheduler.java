package com.lanbelor.ads.value.schedule;

import com.lanbelor.ads.utils.AdLogger;

/**
 * Schedules the ad value reports; started once by the SDK's init.
 */
public final class AdValueScheduler {
    private static final AdValueScheduler INSTANCE = new AdValueScheduler();
    private boolean started;

    private AdValueScheduler() {
    }

    public static AdValueScheduler getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (!started) {
            started = true;
            AdLogger.debug("AdValueScheduler started");
        }
    }
}
