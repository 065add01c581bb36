package com.lanbelor.ads.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameters every ad event carries.
 */
public final class AdEventParams {
    private AdEventParams() {
    }

    @NonNull
    public static Map<String, String> build(@NonNull Context context) {
        // A new map is made on each call, so callers may change it freely.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", String.valueOf(AmberAdSdk.getInstance().getAppID()));
        params.put("user_id", DeviceInfoUtil.getUserId(context));
        return params;
    }
}
