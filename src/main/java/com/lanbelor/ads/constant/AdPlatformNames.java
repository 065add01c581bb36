/*
 * Maps a platform id to the lowercase name that controllers use as their ad id. Several ids share
 * a name; for example, 50027 and 50035 both give "applovin", so a name doesn't identify one
 * platform. Unlisted ids give "unknown".
 */
package com.lanbelor.ads.constant;

/**
 * Names of the ad platforms by platform id.
 */
public final class AdPlatformNames {
    private AdPlatformNames() {
    }

    public static String nameOf(int platformId) {
        switch (platformId) {
            case 50001:
                return "facebook";
            case 50002:
                return "admob";
            case 50010:
                return "flow";
            case 50017:
                return "avazu";
            case 50021:
            case 50043:
                return "pangle";
            case 50027:
            case 50035:
                return "applovin";
            case 50031:
                return "yandex";
            case 50033:
            case 50036:
                return "unity";
            case 50040:
                return "admixer";
            default:
                return "unknown";
        }
    }
}
