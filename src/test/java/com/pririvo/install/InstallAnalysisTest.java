/*
 * Robolectric tests of the install-analysis flow. Installing a package into the shadow
 * PackageManager and broadcasting ACTION_PACKAGE_ADDED runs the app's package callback; the
 * services it starts (NotificationUiService, then InstallService) are run by hand until
 * notification 108 is posted. The analysis screen then checks the package's requested permissions
 * against the protection levels defined in setUp and shows counts, a verdict and an uninstall
 * action on AnalysisResultActivity. Helpers take started services and activities off Robolectric's
 * queues, so the order of the calls matters.
 */
package com.pririvo.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvoro.filemaster.DocumentsActivity;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.install.analysis.AnalysisActivity;
import com.pririvo.install.analysis.AnalysisResultActivity;
import com.pririvo.install.senstivepermission.detail.SenstiveDetailActivity;
import com.pririvo.install.service.InstallService;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.prefs.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InstallAnalysisTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The app's start, which registers the package callback; an old user (first version 100).
        if (app.getClass() == Application.class) {
            new CleanApplication().init(app, DocumentsActivity.class);
        }
        // Gives the app an external storage directory for the folder part of the scan.
        ShadowEnvironment.addExternalDir("sdcard");
        PrefsHelper.setLong(app, "real_installed_version_code", 100);
        // CAMERA is dangerous and INTERNET is normal, which gives the 1 sensitive and 1 normal
        // counts later.
        definePermission("android.permission.CAMERA", PermissionInfo.PROTECTION_DANGEROUS);
        definePermission("android.permission.INTERNET", PermissionInfo.PROTECTION_NORMAL);
    }

    private void definePermission(String name, int level) {
        PermissionInfo info = new PermissionInfo();
        info.name = name;
        info.packageName = "android";
        info.protectionLevel = level;
        // The label is the text after the last '.', so "android.permission.CAMERA" shows as
        // "CAMERA" in the detail list.
        info.nonLocalizedLabel = name.substring(name.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).addPermissionInfo(info);
    }

    private PackageInfo install(String pkg, String label, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * Takes started-service intents off the queue, dropping those for other classes, and returns
     * null once the queue is empty; dropped intents are gone for later calls.
     */
    private Intent nextStarted(Class<?> cls) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Installs the package and runs the services the package callback starts. */
    private Notification installAndNotify(String pkg, String label, String... permissions) {
        install(pkg, label, permissions);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent deliver = nextStarted(NotificationUiService.class);
        // Skips NotificationUiService starts that lack a target intent; if none has one, deliver
        // becomes null and the test fails here.
        while (deliver.getParcelableExtra("extra_target_intent") == null) {
            deliver = nextStarted(NotificationUiService.class);
        }
        // Runs the delivering start with flags 0 and start id 1, as the system would for a first
        // start.
        Robolectric.buildService(NotificationUiService.class, deliver).create().startCommand(0, 1);
        // InstallService's start is read from the queue only after the notification service has
        // run.
        Intent installIntent = nextStarted(InstallService.class);
        Robolectric.buildService(InstallService.class, installIntent).create().startCommand(0, 1);
        // Returns null when notification 108 was not posted, which the switch-off check relies on.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(108);
    }

    /** Confirms the scan on the analysis screen and waits out its ticks; returns the result screen. */
    private AnalysisResultActivity analyse(Intent analysisIntent) {
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class, analysisIntent).setup().get();
        analysis.findViewById(R.id.confirm).performClick();
        // Nine seconds of main-looper time covers the scan's ticks, after which the screen
        // finishes and starts the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(analysis.isFinishing());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(AnalysisResultActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(AnalysisResultActivity.class, result).setup().get();
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void installedPackagePostsTheAnalysisNotificationOnlyWithTheSwitchesOn() {
        Notification notification = installAndNotify("com.example.cam", "Cam", "android.permission.CAMERA");
        assertEquals("20219", notification.getChannelId());
        assertEquals("200100", app.getSystemService(NotificationManager.class).getNotificationChannel("20219").getGroup());
        assertEquals(app.getString(R.string.app_install_desc, "Cam"),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Clearing the notifications makes sure a later null for 108 cannot be the first
        // notification still being there.
        app.getSystemService(NotificationManager.class).cancelAll();
        // With the analysis switch off, the same install path posts nothing.
        PrefsHelper.setBoolean(app, "notification_Analysis_all_switch", false);
        assertNull(installAndNotify("com.example.other", "Other", "android.permission.CAMERA"));
    }

    @Test
    public void installServiceStopsOnceItHasHandledTheStart() {
        PackageInfo info = install("com.example.cam", "Cam", "android.permission.CAMERA");
        InstallService service = Robolectric.buildService(InstallService.class,
                new Intent(app, InstallService.class).putExtra("install_pkg_info", info)).create().startCommand(0, 1).get();
        // Handling one start with a package info is enough for the service to stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void analyseButtonScansTheAppAndShowsItsSensitivePermissions() {
        Notification notification = installAndNotify("com.example.cam", "Cam",
                "android.permission.CAMERA", "android.permission.INTERNET");
        // With all-files access the scan also reads the app's folder on storage.
        shadowOf(app).grantPermissions("android.permission.MANAGE_EXTERNAL_STORAGE");
        // The analyse button: the splash (type 5) under the notification's click logger.
        Intent splashIntent = shadowOf(notification.contentIntent).getSavedIntents()[0];
        Robolectric.buildActivity(NotifySplashActivity.class, splashIntent).setup();
        while (shadowOf(app).getNextStartedActivity() != null) ;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifySplashActivity.splashDelay));
        Intent analysisIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(AnalysisActivity.class.getName(), analysisIntent.getComponent().getClassName());

        AnalysisResultActivity result = analyse(analysisIntent);
        // INTERNET counts as normal and CAMERA as sensitive, so each count is 1.
        assertEquals("1", text(result, R.id.normal_count));
        assertEquals("1", text(result, R.id.sensitive_count));
        // The label is passed with a leading space, " Cam", as the format argument.
        assertEquals(app.getString(R.string.security_desc, " Cam"), text(result, R.id.security_desc));
        assertEquals(View.VISIBLE, result.findViewById(R.id.uninstall).getVisibility());
        // The folder shown is Android/data/ followed by the package name, with a count argument of
        // 0.
        assertEquals(app.getString(R.string.analysis_folder_desc, "Android/data/com.example.cam", 0),
                text(result, R.id.folder_desc));

        result.findViewById(R.id.sensitive_button).performClick();
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        SenstiveDetailActivity detail = Robolectric.buildActivity(SenstiveDetailActivity.class, detailIntent).setup().get();
        ListView list = detail.findViewById(R.id.permission_list);
        // Only the dangerous permission is listed, so the adapter holds one row, shown as
        // "CAMERA".
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("CAMERA", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        result.findViewById(R.id.uninstall).performClick();
        Intent delete = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        // The uninstall button starts ACTION_DELETE with a "package:" URI for the scanned app.
        assertEquals("package:com.example.cam", delete.getDataString());
    }

    @Test
    public void appAskingForNoSensitivePermissionIsSafe() {
        PackageInfo info = install("com.example.net", "Net", "android.permission.INTERNET");
        // The analysis intent is built directly with the package info, skipping the notification
        // and splash.
        AnalysisResultActivity result = analyse(new Intent(app, AnalysisActivity.class).putExtra("install_pkg_info", info));
        assertEquals("0", text(result, R.id.sensitive_count));
        assertEquals(app.getString(R.string.security_no_virus, " Net"), text(result, R.id.security_desc));
        // With no sensitive permission, the uninstall button is not shown.
        assertFalse(result.findViewById(R.id.uninstall).getVisibility() == View.VISIBLE);
    }
}
