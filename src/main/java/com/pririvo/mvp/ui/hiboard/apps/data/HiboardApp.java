/*
 * Wraps a launcher ResolveInfo together with the PackageManager that found it, to give its
 * component name, its application info and an icon loaded for a chosen density.
 */
package com.pririvo.mvp.ui.hiboard.apps.data;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/** One launcher entry of the catalogue. */
public class HiboardApp {
    private final ResolveInfo info;
    private final PackageManager pm;

    HiboardApp(ResolveInfo info, PackageManager pm) {
        this.info = info;
        this.pm = pm;
    }

    public ComponentName getComponentName() {
        return new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
    }

    public ApplicationInfo getAppInfo() {
        return info.activityInfo.applicationInfo;
    }

    /** The icon at the given screen density (480 is xxhdpi), or the default one. */
    public Drawable getIcon(int densityDpi) {
        // Resource id 0 means the entry declares no icon; a missing package or resource throws and
        // is logged, and a null drawable also falls through to the default.
        try {
            if (info.getIconResource() != 0) {
                Drawable icon = pm.getResourcesForApplication(getAppInfo())
                        .getDrawableForDensity(info.getIconResource(), densityDpi, null);
                if (icon != null) {
                    return icon;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback: the icon that the PackageManager resolves for the entry at its default
        // density.
        return info.loadIcon(pm);
    }
}
