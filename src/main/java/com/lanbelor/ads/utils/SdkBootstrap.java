package com.lanbelor.ads.utils;

import android.os.SystemClock;

/**
 * First step of the SDK's init: notes when the SDK started.
 */
public final class SdkBootstrap {
    private static long startTime;

    private SdkBootstrap() {
    }

    public static void init() {
        startTime = SystemClock.elapsedRealtime();
        AdLogger.debug("SdkBootstrap at " + startTime);
    }
}
