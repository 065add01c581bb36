/*
 * Follows the uninstall reminder from a PACKAGE_REMOVED broadcast through NotificationUiService to
 * UnInstallService, then checks the notification it posts. The removed package name travels in the
 * data URI and comes out as the remove_pkg extra of the UnInstallService start.
 */
package com.pririvo.mvp.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pririvo.R;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.prefs.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnInstallServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops started services until one of the given class turns up. Others are discarded, and null
     * means the queue ran dry.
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

    @Test
    public void removedPackageBringsUpTheUninstallReminder() {
        // Sets the installed version code to 100 before the broadcast, as the time-tick tests do.
        PrefsHelper.setLong(app, "real_installed_version_code", 100);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.gone")));
        // Idling the main looper delivers the queued broadcast to its receiver.
        shadowOf(Looper.getMainLooper()).idle();

        Intent deliver = nextStarted(NotificationUiService.class);
        while (deliver.getParcelableExtra("extra_target_intent") == null) {
            deliver = nextStarted(NotificationUiService.class);
        }
        Robolectric.buildService(NotificationUiService.class, deliver).create().startCommand(0, 1);
        Intent uninstall = nextStarted(UnInstallService.class);
        assertEquals("com.example.gone", uninstall.getStringExtra("remove_pkg"));
        Robolectric.buildService(UnInstallService.class, uninstall).create().startCommand(0, 1);

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The reminder uses id 100 on channel 20214 in group 200100, with its text from
        // uninstall_reminder.
        Notification reminder = shadowOf(nm).getNotification(100);
        assertEquals("20214", reminder.getChannelId());
        assertEquals("200100", nm.getNotificationChannel("20214").getGroup());
        assertEquals(app.getString(R.string.uninstall_reminder),
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
