/*
 * Supplies identifiers for ad requests: a per-install user id, the platform ANDROID_ID and the
 * default locale. The user id is generated once and kept in the SDK's private preferences. init
 * only reads the user id so that it exists before the first request needs it.
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Ids of this install and device for the ad requests.
 */
public final class DeviceInfoUtil {
    private static final String PREFS = "AmberAd_Preference";
    private static final String KEY_USER_ID = "lib_ad_user_id";

    private DeviceInfoUtil() {
    }

    public static void init(Context context) {
        getUserId(context);
    }

    /**
     * A random id made once per install and kept in the SDK's preferences.
     */
    public static synchronized String getUserId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_USER_ID, null);
        // A missing value and an empty stored value both count as absent and get a new random
        // UUID. The method is synchronized so two threads cannot each store a different id. apply
        // writes to disk asynchronously, but the in-memory preferences return the new id at once.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is mapped to an empty string so callers always get a non-null value.
        return id == null ? "" : id;
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }
}
