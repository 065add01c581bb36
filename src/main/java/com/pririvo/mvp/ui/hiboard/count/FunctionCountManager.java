/*
 * Counts how often each function has been shown, in one private preferences file; each key is the
 * constant's name plus "_show_count", so FUNCTION_RATING_DIALOG uses "rating_dialog_show_count".
 */
package com.pririvo.mvp.ui.hiboard.count;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How many times each counted function has been shown, kept in preferences.
 */
public enum FunctionCountManager {
    FUNCTION_RATING_DIALOG("rating_dialog");

    private final String key;

    FunctionCountManager(String key) {
        this.key = key + "_show_count";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("function_count", Context.MODE_PRIVATE);
    }

    public void recordShow(Context context) {
        // Reads the current count, 0 if none, and writes it plus one; apply updates memory at once
        // and saves later.
        prefs(context).edit().putInt(key, getShowCount(context) + 1).apply();
    }

    public int getShowCount(Context context) {
        return prefs(context).getInt(key, 0);
    }
}
