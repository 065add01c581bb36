package com.pririvo.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;

import arch.talent.permissions.PermissionCallback;
import arch.talent.permissions.PermissionManager;

import com.pririvo.R;

/**
 * Storage access: all-files access from Android R on, read and write storage before it.
 */
public class StoragePermissionUtils {

    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The app-op that the "All files access" switch in Settings sets.
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return ops.unsafeCheckOpNoThrow("android:manage_external_storage", Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        }
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains the request with the text of textRes under the given title (the default title when
     * null), then asks for storage access.
     */
    public static void request(Context context, int textRes, String title, PermissionCallback callback) {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.getInstance().request(context)
                .permissions(permissions)
                .dialogTexts(title != null ? title : context.getString(R.string.permission_requested),
                        context.getString(R.string.permission_float_btn),
                        context.getString(android.R.string.cancel),
                        context.getString(textRes), 0)
                .setCallback(callback)
                .build()
                .request();
    }
}
