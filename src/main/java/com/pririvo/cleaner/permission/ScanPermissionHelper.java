package com.pririvo.cleaner.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

/**
 * Whether the junk scan may read the storage: all-files access from Android 11, the read
 * permission before. refresh reads it again; hasPermission gives the last reading.
 */
public class ScanPermissionHelper {
    private static volatile Boolean granted;

    public static void refresh(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            granted = Environment.isExternalStorageManager();
        } else {
            granted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean hasPermission(Context context) {
        if (granted == null) {
            refresh(context);
        }
        return granted;
    }
}
