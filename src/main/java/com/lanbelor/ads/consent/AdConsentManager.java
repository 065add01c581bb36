/*
 * On init, reads the stored personalized-ad consent flag from private preferences; before init,
 * and when nothing is stored, consent is true.
 */
package com.lanbelor.ads.consent;

import com.amber.lib.config.GlobalConfig;

/**
 * The user's consent to personalized ads, stored by the SDK.
 */
public final class AdConsentManager {
    private static final String PREFS = "AmberAd_Preference";
    private static final String KEY = "lib_ad_consent";
    private static boolean consent = true;

    private AdConsentManager() {
    }

    public static void init() {
        consent = GlobalConfig.getInstance().getGlobalContext()
                .getSharedPreferences(PREFS, 0).getBoolean(KEY, true);
    }
}
