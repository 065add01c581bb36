/*
 * Holds one installed package's analysis in a shared AnalysisAppBean: the constructor fills name,
 * version, APK size and a safe default, and timed steps on one main-thread Handler add the
 * permission results, then, with storage access, the cache size and data-folder text. Each step
 * calls back to ScanCallback after writing its part, and the result step reports the bean's
 * verdict. Because every step is queued on the same handler, they never overlap and finishAnalysis
 * can drop the rest.
 */
package com.pririvo.install.analysis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;

import com.pririvo.R;
import com.pririvo.helper.util.AppInfoHelper;
import com.pririvo.helper.util.ListUtils;
import com.pririvo.install.bean.AnalysisAppBean;
import com.pririvo.install.senstivepermission.bean.SenstiveApp;
import com.pririvo.install.senstivepermission.bean.SenstivePermission;
import com.pririvo.permission.StoragePermissionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans a newly installed app in steps, one a second on the main thread: its requested
 * permissions (those of the system's dangerous protection level are sensitive), then, with storage
 * permission, its cache and its folder under Android/data. An app asking for no sensitive
 * permission is safe.
 */
public class AnalysisPresenter {

    /**
     * Milliseconds between steps: with storage access the result comes about 3 s after
     * startAnalysis (permissions at 1 s, folders at 2 s), without it at 2 s.
     */
    private static final long STEP_DELAY = 1000;

    private final Context context;
    private final ScanCallback callback;
    private final PackageInfo packageInfo;
    private final AnalysisAppBean appBean = new AnalysisAppBean();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AnalysisPresenter(Context context, ScanCallback callback, PackageInfo packageInfo) {
        this.context = context;
        this.callback = callback;
        this.packageInfo = packageInfo;
        SenstiveApp app = new SenstiveApp();
        app.setPackageName(packageInfo.packageName);
        app.setLabel(AppInfoHelper.getAppName(packageInfo));
        appBean.setAppInfo(app);
        appBean.setVersionName(packageInfo.versionName);
        long size = 0;
        // APK size is the length of sourceDir; with no application info or path it is formatted
        // from 0.
        if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.sourceDir != null) {
            size = new File(packageInfo.applicationInfo.sourceDir).length();
        }
        appBean.setAppSize(Formatter.formatFileSize(context, size));
        appBean.setSafe(true);
    }

    public void startAnalysis() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scanPermissions();
                callback.showStep1();
                // Without storage access the cache and folder steps are skipped and their bean
                // fields stay unset.
                if (StoragePermissionUtils.hasStoragePermission(context)) {
                    handler.postDelayed(scanFolders, STEP_DELAY);
                } else {
                    handler.postDelayed(result, STEP_DELAY);
                }
            }
        }, STEP_DELAY);
    }

    private final Runnable scanFolders = new Runnable() {
        @Override
        public void run() {
            File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageInfo.packageName);
            // sizeOf sums the whole cache tree: a 4 KB file plus a subfolder holding 6 KB gives 10
            // KB.
            appBean.setCacheSize(Formatter.formatFileSize(context, sizeOf(new File(dir, "cache"))));
            callback.showStep3();
            // Counts direct entries only, files and folders alike; a missing or unreadable folder
            // lists null and counts 0.
            String[] files = dir.list();
            appBean.setFolderDesc(context.getString(R.string.analysis_folder_desc,
                    "Android/data/" + packageInfo.packageName, files == null ? 0 : files.length));
            callback.showStep4();
            handler.postDelayed(result, STEP_DELAY);
        }
    };

    private final Runnable result = new Runnable() {
        @Override
        public void run() {
            callback.onResult(appBean.isSafe());
        }
    };

    private void scanPermissions() {
        PackageManager pm = context.getPackageManager();
        String[] requested = packageInfo.requestedPermissions;
        try {
            // Read again with GET_PERMISSIONS, since the caller's PackageInfo may have been
            // fetched without it; if the package is gone, the caller's array stays.
            requested = pm.getPackageInfo(packageInfo.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // Removed again since the install: the permissions the caller had, if any.
        }
        List<SenstivePermission> sensitive = sensitivePermissions(pm, requested);
        appBean.getAppInfo().setPermissions(sensitive);
        // Anything not dangerous counts as normal, undefined permissions included: 12 requested
        // with 3 dangerous gives 9; none requested gives 0.
        appBean.getAppInfo().setNormalCount(requested == null ? 0 : requested.length - sensitive.size());
        // Overwrites the constructor's safe default: safe only when nothing dangerous was found.
        appBean.setSafe(ListUtils.isEmpty(sensitive));
    }

    /**
     * The requested permissions of the system's dangerous protection level. The security scan
     * checks every installed app with it too.
     */
    public static List<SenstivePermission> sensitivePermissions(PackageManager pm, String[] requested) {
        List<SenstivePermission> sensitive = new ArrayList<>();
        if (requested != null) {
            for (String name : requested) {
                PermissionInfo info = null;
                try {
                    info = pm.getPermissionInfo(name, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // A permission nothing on the device defines grants nothing.
                }
                // Masking keeps only the base level, so extra flag bits can't hide a dangerous
                // permission.
                if (info != null && (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                        == PermissionInfo.PROTECTION_DANGEROUS) {
                    SenstivePermission permission = new SenstivePermission();
                    permission.setName(info.loadLabel(pm).toString());
                    CharSequence description = info.loadDescription(pm);
                    permission.setDescription(description == null ? name : description.toString());
                    sensitive.add(permission);
                }
            }
        }
        return sensitive;
    }

    /**
     * A path listFiles can't list counts its own length (0 when missing); a folder is the sum of
     * its children.
     */
    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Ends the scan with the verdict the screen holds; steps still pending are dropped.
     */
    public void finishAnalysis(boolean isSafe) {
        // Drops every queued step, result included, so no callback follows this call.
        handler.removeCallbacksAndMessages(null);
        appBean.setSafe(isSafe);
    }

    public AnalysisAppBean getAppBean() {
        // The live bean, not a copy: steps still queued keep changing it.
        return appBean;
    }
}
