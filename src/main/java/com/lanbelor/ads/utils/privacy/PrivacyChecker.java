package com.lanbelor.ads.utils.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Whether ads may be personalized, read from the IAB TCF v2 consent a consent tool stores in the
 * default preferences: allowed where GDPR does not apply, else only with consent to purpose 1
 * (storing and reading information on the device).
 */
public final class PrivacyChecker {

    private PrivacyChecker() {
    }

    public static boolean isAllowed(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getInt("IABTCF_gdprApplies", 0) != 1) {
            return true;
        }
        String purposeConsents = prefs.getString("IABTCF_PurposeConsents", "");
        return purposeConsents.length() > 0 && purposeConsents.charAt(0) == '1';
    }
}
