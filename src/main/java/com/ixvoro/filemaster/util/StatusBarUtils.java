package com.ixvoro.filemaster.util;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

/**
 * Status-bar styling by API level, and whether the app has a widget on the home screen.
 */
public class StatusBarUtils {

    /**
     * Where status-bar icons cannot be made dark, a light colour is darkened so that the white
     * icons stay readable.
     */
    public static int resolveStatusBarColor(int color) {
        if (isLightStatusBarSupported()) {
            return color;
        }
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Translucent status bars, which LegacyStatusBarTinter draws under, came with KitKat.
     */
    public static boolean isLegacyTintSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLightStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True when any widget provider of this package has a placed widget.
     */
    public static boolean hasWidgetPlaced(Context context, AppWidgetManager manager) {
        if (manager == null) {
            return false;
        }
        for (android.appwidget.AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            ComponentName provider = info.provider;
            if (provider != null && context.getPackageName().equals(provider.getPackageName())
                    && manager.getAppWidgetIds(provider).length > 0) {
                return true;
            }
        }
        return false;
    }
}
