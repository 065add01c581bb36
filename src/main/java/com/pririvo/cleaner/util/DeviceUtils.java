package com.pririvo.cleaner.util;

import android.content.Context;

import com.pririvo.prefs.PrefsHelper;

/**
 * Device-level switches of the cleaner.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * True when the boost pages must show the scanned apps for the user to confirm instead of
     * stopping them on their own. Off unless the "auto_clean_disabled" switch is stored.
     */
    public static boolean isAutoCleanDisabled(Context context) {
        return PrefsHelper.getBoolean(context, "auto_clean_disabled", false);
    }
}
