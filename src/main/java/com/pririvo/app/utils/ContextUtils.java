/*
 * Keeps small app-wide records in one private preferences file and applies status-bar and
 * push-topic settings. Every record write goes through apply, which queues the write and returns
 * before it reaches disk; nothing here reads the records back.
 */
package com.pririvo.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Small app-wide records (opens, sources, rating, last result) and window helpers.
 */
public class ContextUtils {
    /**
     * Shared by every record method; renaming it leaves the values already written behind in the
     * old file.
     */
    private static final String PREFS = "context_utils";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Counts one open of the app and keeps its time.
     */
    public static void onAppOpened(Context context) {
        SharedPreferences sp = prefs(context);
        // A missing count starts from 0, so the first open stores 1; the time is wall-clock
        // milliseconds.
        sp.edit().putInt("open_count", sp.getInt("open_count", 0) + 1)
                .putLong("last_open_time", System.currentTimeMillis()).apply();
    }

    public static void recordComeFrom(Context context, String comeFrom) {
        // Each call replaces the last source; a null value removes the key.
        prefs(context).edit().putString("last_come_from", comeFrom).apply();
    }

    public static void recordRating(Context context, float rating) {
        prefs(context).edit().putFloat("rating", rating).apply();
    }

    public static void recordResultTime(Context context, long time) {
        prefs(context).edit().putLong("last_result_time", time).apply();
    }

    /**
     * Subscribes this install to a push topic.
     */
    public static void subscribeTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    /**
     * Lets the content run under a transparent status bar.
     */
    public static void setTransparentStatusBar(Activity activity) {
        // Clearing the translucent flag and drawing the bar background are both needed for the
        // colour set below to apply.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        View decor = activity.getWindow().getDecorView();
        // ORs into the current flags, so the light-icon flag from setLightStatusBar survives in
        // either call order; content then lays out behind the bar.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Dark status-bar icons, for light screens (Marshmallow and later).
     */
    public static void setLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
