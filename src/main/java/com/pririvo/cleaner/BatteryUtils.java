package com.pririvo.cleaner;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.pririvo.mvp.model.appitem.AppItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Battery figures and the running apps that a boost, cooler or saver can stop.
 */
public final class BatteryUtils {
    /**
     * Minutes a full battery is reckoned to last in ordinary use.
     */
    private static final int FULL_BATTERY_MINUTES = 20 * 60;

    private BatteryUtils() {
    }

    /**
     * Minutes left at the current battery level, or 0 when the level is unknown.
     */
    public static int getRemainingMinutes(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return 0;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        if (level <= 0 || scale <= 0) {
            return 0;
        }
        return level * FULL_BATTERY_MINUTES / scale;
    }

    /**
     * Installed, non-system apps other than this one that have a running process or service, in
     * the order the system lists them; each package once.
     */
    public static List<AppItem> getStoppableTasks(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Set<String> packages = new LinkedHashSet<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pkgList != null && process.pkgList.length > 0) {
                    for (String pkg : process.pkgList) {
                        packages.add(pkg);
                    }
                } else if (!TextUtils.isEmpty(process.processName)) {
                    packages.add(process.processName.split(":")[0]);
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service != null) {
                    packages.add(service.service.getPackageName());
                }
            }
        }
        PackageManager pm = context.getPackageManager();
        List<AppItem> tasks = new ArrayList<>();
        for (String pkg : packages) {
            if (pkg.equals(context.getPackageName())) {
                continue;
            }
            ApplicationInfo info;
            try {
                info = pm.getApplicationInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            tasks.add(new AppItem(pm.getApplicationIcon(info), pm.getApplicationLabel(info).toString(), pkg));
        }
        return tasks;
    }
}
