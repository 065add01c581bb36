/*
 * Reports the active connection as "wifi", "mobile" or "none", using the deprecated NetworkInfo
 * API. A missing ConnectivityManager counts as no connection.
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the device is on, as ad events report it.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as Ethernet or VPN, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
