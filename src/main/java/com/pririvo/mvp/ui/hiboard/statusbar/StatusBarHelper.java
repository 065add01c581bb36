/*
 * Sets or clears the light-status-bar flag on an activity's window, which turns the status bar
 * icons dark or light.
 */
package com.pririvo.mvp.ui.hiboard.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Switches the status bar icons between dark (light mode, for light backgrounds) and light.
 */
public final class StatusBarHelper {

    private StatusBarHelper() {
    }

    public static void setLightMode(Activity activity, boolean light) {
        // The flag needs API level M or later; earlier levels and a null activity are left alone.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Read, change one bit, write back, so the other system UI flags stay as they were.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
