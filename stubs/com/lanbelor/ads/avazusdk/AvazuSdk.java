package com.lanbelor.ads.avazusdk;

import java.util.Locale;

/**
 * The Avazu ad SDK's entry: keeps the user and device the Avazu requests carry.
 */
public final class AvazuSdk {
    private static String userId;
    private static String deviceId;
    private static Locale locale;
    private static long firstOpenTime;

    private AvazuSdk() {
    }

    public static void initSdk(String userId, String deviceId, Locale locale, long firstOpenTime) {
        AvazuSdk.userId = userId;
        AvazuSdk.deviceId = deviceId;
        AvazuSdk.locale = locale;
        AvazuSdk.firstOpenTime = firstOpenTime;
    }
}
