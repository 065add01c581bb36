/*
 * Checks the grant through the usage-stats app-op rather than the manifest permission, because
 * usage access is switched on in Settings and not through a runtime prompt. The intent leads the
 * user to that Settings list.
 */
package com.pririvo.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import arch.talent.permissions.spec.SettingsPermission;

/**
 * Usage access, granted in the Settings app.
 */
public class UsageAccessPermission extends SettingsPermission {
    @Override
    public String getPermission() {
        return Manifest.permission.PACKAGE_USAGE_STATS;
    }

    @Override
    public boolean isGranted(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts as granted; every other mode reads as not granted.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName())
                == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public Intent getSettingsIntent(Context context) {
        // Opens the general usage-access list, where the user still has to pick this app.
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
    }
}
