/*
 * Reads a package's display label and icon through the application's PackageManager, falling back
 * to the package name for the label and to null for the icon when the PackageInfo has no
 * ApplicationInfo.
 */
package com.pririvo.helper.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.pririvo.CleanApplication;

/**
 * Label and icon of an installed package, read through the application's PackageManager.
 */
public class AppInfoHelper {

    public static String getAppName(PackageInfo info) {
        if (info.applicationInfo == null) {
            return info.packageName;
        }
        return info.applicationInfo.loadLabel(packageManager()).toString();
    }

    public static Drawable getAppIcon(PackageInfo info) {
        if (info.applicationInfo == null) {
            return null;
        }
        return info.applicationInfo.loadIcon(packageManager());
    }

    private static PackageManager packageManager() {
        // Reads the context from CleanApplication on each call, so it must be set first.
        return CleanApplication.getAppContext().getPackageManager();
    }
}
