// Stand-in for the maker's library (com.amber.lib): the app's name and the screen size.
package com.amber.lib.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtil {

    private AppUtil() {
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
