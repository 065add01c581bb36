package com.pririvo.mvp.ui.hiboard.helper;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
    /**
     * The free part of the internal storage, 0 to 1: 0.25 when a quarter is free. 1 when the size
     * cannot be read.
     */
    public static float getStoragePercent(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        if (total <= 0) {
            return 1f;
        }
        return stat.getAvailableBytes() / (float) total;
    }
}
