package com.lanbelor.ads.constants;

/**
 * Default values of the SDK's stored settings.
 */
public final class AdDefaults {
    /**
     * Time of the last ad config update when none was stored: never.
     */
    public static final long UPDATE_AD_DATA_TIME = 0L;

    private AdDefaults() {
    }
}
