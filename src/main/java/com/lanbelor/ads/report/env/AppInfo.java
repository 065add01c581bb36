/*
 * Reads both app facts at call time, returning an empty string when they cannot be found.
 */
package com.lanbelor.ads.report.env;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.utils.ActivityLifeAware;

/**
 * App facts that ad events carry: the screen on top and the app's version.
 */
public final class AppInfo {

    private AppInfo() {
    }

    public static String getPage() {
        Activity top = ActivityLifeAware.INSTANCE.getTopActivity();
        // Uses the simple class name, so activities with the same name in different packages look
        // alike.
        return top == null ? "" : top.getClass().getSimpleName();
    }

    public static String getVersion() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
