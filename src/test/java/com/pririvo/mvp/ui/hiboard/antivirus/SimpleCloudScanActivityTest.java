/*
 * Checks the permission-based security scan, reached the way the security tile reaches it: the
 * notify splash with type 3. Permissions are defined with protection levels and two apps request
 * them. Recorder, which asks for dangerous permissions, is expected to be named. Calculator, whose
 * only request is a signature-plus-appop permission, is not. Once Recorder is deleted, a second
 * scan is expected to report nothing found, with the scanned count one lower.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SimpleCloudScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The permission is registered as owned by the "android" package with the given level, so
     * lookups by name report that protection level.
     */
    private void definePermission(String name, int level) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.packageName = "android";
        info.protectionLevel = level;
        shadowOf(app.getPackageManager()).addPermissionInfo(info);
    }

    private void install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The security tile's way in: the splash (type 3) opens the scan; returns its text once done. */
    private String scan() throws InterruptedException {
        Robolectric.buildActivity(NotifySplashActivity.class,
                new Intent(app, NotifySplashActivity.class).putExtra("type", 3)).setup().get();
        // The splash starts its target only after splashDelay, so virtual time is advanced by that
        // much before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifySplashActivity.splashDelay));
        Intent target = shadowOf(app).getNextStartedActivity();
        SimpleCloudScanActivity activity = Robolectric.buildActivity(SimpleCloudScanActivity.class, target).setup().get();
        TextView status = activity.findViewById(R.id.tv_security_status);
        // Formatting the scanning string with an empty argument leaves its fixed prefix, which
        // every in-progress status text begins with.
        String scanning = app.getString(R.string.security_scanning, "");
        // The loop waits while the status is empty or still shows progress, for at most 500 rounds
        // of 10 ms real sleep plus a looper idle.
        for (int i = 0; i < 500 && (status.length() == 0 || status.getText().toString().startsWith(scanning)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return status.getText().toString();
    }

    @Test
    public void scanNamesTheAppsAskingForSensitivePermissionsOrSaysNoneDo() throws Exception {
        definePermission("android.permission.READ_SMS", PermissionInfo.PROTECTION_DANGEROUS);
        definePermission("android.permission.RECORD_AUDIO", PermissionInfo.PROTECTION_DANGEROUS);
        definePermission("android.permission.SYSTEM_ALERT_WINDOW",
                PermissionInfo.PROTECTION_SIGNATURE | PermissionInfo.PROTECTION_FLAG_APPOP);
        install("com.example.recorder", "Recorder", "android.permission.READ_SMS",
                "android.permission.RECORD_AUDIO", "android.permission.SYSTEM_ALERT_WINDOW");
        install("com.example.calculator", "Calculator", "android.permission.SYSTEM_ALERT_WINDOW");
        // The count includes packages the test runner installs, so it is read rather than written
        // out.
        int apps = app.getPackageManager().getInstalledPackages(0).size();
        String scanned = app.getString(R.string.security_scan_result, apps);

        // The name goes into security_desc with a leading space, as " Recorder".
        assertEquals(scanned + " " + app.getString(R.string.security_desc, " Recorder"), scan());

        shadowOf(app.getPackageManager()).deletePackage("com.example.recorder");
        scanned = app.getString(R.string.security_scan_result, apps - 1);
        // With no app flagged, the result text sits inside security_no_virus, again with a leading
        // space.
        assertEquals(app.getString(R.string.security_no_virus, " " + scanned), scan());
    }
}
