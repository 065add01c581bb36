/*
 * Keeps one shared instance on the application context and builds the catalogue's groups from the
 * launcher apps that HiboardQuery returns. There is one HiboardGroup per distinct category, in the
 * order in which each category first appears. Below Android 8.0 every app reports -1, so there is
 * a single group.
 */
package com.pririvo.mvp.ui.hiboard.apps.data;

import android.content.Context;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/** The groups of the app catalogue: one per category that the launcher apps have. */
public class HiboardManager {
    private static HiboardManager instance;
    private final Context context;

    private HiboardManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HiboardManager getInstance(Context context) {
        if (instance == null) {
            instance = new HiboardManager(context);
        }
        return instance;
    }

    public List<HiboardGroup> getGroups() {
        List<Integer> categories = new ArrayList<>();
        List<HiboardGroup> groups = new ArrayList<>();
        for (ResolveInfo info : HiboardQuery.getInstance(context).launcherApps()) {
            int category = HiboardQuery.categoryOf(info);
            // This list check removes duplicate categories; no launcher apps gives no groups.
            if (!categories.contains(category)) {
                categories.add(category);
                groups.add(new HiboardGroup(category));
            }
        }
        return groups;
    }
}
