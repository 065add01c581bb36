/*
 * Maps ad type ids 1 to 5 to names and any other id to "unknown"; for example, RewardedAdConfig
 * sets type 4, which maps to "reward_video".
 */
package com.lanbelor.ads.constant;

/**
 * Names of the ad types by type id.
 */
public final class AdTypeNames {
    private AdTypeNames() {
    }

    public static String nameOf(int adTypeId) {
        switch (adTypeId) {
            case 1:
                return "banner";
            case 2:
                return "native";
            case 3:
                return "interstitial";
            case 4:
                return "reward_video";
            case 5:
                return "space";
            default:
                return "unknown";
        }
    }
}
