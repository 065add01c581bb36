package com.pririvo.mvp.ui.hiboard.tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pririvo.mvp.ui.activity.ChargingImproverActivity;

/**
 * State of the charging popup and of the charging level that ChargingNotifier toggles: the level
 * is kept on a 0-255 scale and set as a fraction (0.2 is 51).
 */
public class ChargingHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("charging_helper", Context.MODE_PRIVATE);
    }

    public static void showChargingPopup(Context context) {
        prefs(context).edit().putBoolean("popup_pending", true).apply();
        Intent intent = new Intent(context, ChargingImproverActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isPopupPending(Context context) {
        return prefs(context).getBoolean("popup_pending", false);
    }

    public static void cancelPopup(Context context) {
        prefs(context).edit().putBoolean("popup_pending", false).apply();
    }

    /** Stores when the storage permission was last asked for, in ms. */
    public static void recordPermissionPrompt(Context context) {
        prefs(context).edit().putLong("permission_prompt_time", System.currentTimeMillis()).apply();
    }

    public static int getChargingLevel(Context context) {
        return prefs(context).getInt("level", 0);
    }

    public static void setChargingLevel(Context context, float fraction) {
        prefs(context).edit().putInt("level", Math.round(fraction * 255)).apply();
    }
}
