/*
 * Keeps one shared instance on the application context. On every call it asks the PackageManager
 * afresh for the activities that handle MAIN with the LAUNCHER category. categoryOf reads the
 * app's category, which exists from Android 8.0; older systems get -1, which HiboardManager and
 * queryApps then treat as one shared group.
 */
package com.pririvo.mvp.ui.hiboard.apps.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Finds the launcher apps of a catalogue group. */
public class HiboardQuery {
    private static HiboardQuery instance;
    private final Context context;

    private HiboardQuery(Context context) {
        // The application context is kept because the singleton outlives any activity that asked
        // for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized HiboardQuery getInstance(Context context) {
        if (instance == null) {
            instance = new HiboardQuery(context);
        }
        return instance;
    }

    static int categoryOf(ResolveInfo info) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? info.activityInfo.applicationInfo.category : -1;
    }

    List<ResolveInfo> launcherApps() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * The group's apps whose label holds the keyword (any case); a null keyword gives all of them.
     */
    public List<HiboardApp> queryApps(String keyword, HiboardGroup group) {
        PackageManager pm = context.getPackageManager();
        List<HiboardApp> apps = new ArrayList<>();
        for (ResolveInfo info : launcherApps()) {
            // Group membership is an exact category match, the same rule HiboardManager grouped
            // by.
            if (categoryOf(info) != group.category) {
                continue;
            }
            // Case-insensitive substring match; e.g. the keyword Mail matches the label Gmail, and
            // an empty keyword matches every label.
            if (keyword != null && !info.loadLabel(pm).toString().toLowerCase(Locale.ROOT)
                    .contains(keyword.toLowerCase(Locale.ROOT))) {
                continue;
            }
            apps.add(new HiboardApp(info, pm));
        }
        return apps;
    }
}
