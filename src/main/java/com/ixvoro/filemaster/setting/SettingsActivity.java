package com.ixvoro.filemaster.setting;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.ixvoro.filemaster.common.BaseCommonActivity;

/**
 * Settings screen; keeps the user's status-bar colour choice.
 */
public class SettingsActivity extends BaseCommonActivity {

    /**
     * The chosen status-bar colour, white until the user picks one.
     */
    public static int getStatusBarColor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("status_bar_color", Color.WHITE);
    }
}
