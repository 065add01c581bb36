package com.lanbelor.ads.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.amber.lib.config.GlobalConfig;

/**
 * Version codes the app declares as manifest meta-data.
 */
public final class VersionUtils {
    private VersionUtils() {
    }

    /**
     * The int meta-data under key, or 0 when there is none.
     */
    public static int readVersionCode(String key) {
        try {
            Context context = GlobalConfig.getInstance().getGlobalContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? 0 : metaData.getInt(key, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
