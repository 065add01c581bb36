/*
 * Checks the charging notification flow through real broadcasts. Plugging in is expected to post
 * notification 101 on channel "10218" in group "100100" with the charging tip text, and unplugging
 * to post nothing. The application's notification handler is expected to open
 * ChargingImproverActivity on onShowPopup. A broadcast to NotificationCleanReceiver carrying that
 * id is expected to remove the notification.
 */
package com.pririvo.mvp.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.reminder.NotificationCleanReceiver;
import com.pririvo.mvp.ui.activity.ChargingImproverActivity;
import com.pririvo.prefs.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargingNotifierTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void oldUser() {
        // Runs before each test, so every case starts with the same stored installed version code.
        PrefsHelper.setLong(app, "real_installed_version_code", 100);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Receivers are called on the main looper, so it is idled before the test reads any
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pluggingInPostsTheChargingNotification() {
        broadcast(Intent.ACTION_POWER_CONNECTED);
        Notification charging = shadowOf(nm).getNotification(101);
        assertEquals("10218", charging.getChannelId());
        assertEquals("100100", nm.getNotificationChannel("10218").getGroup());
        assertEquals(app.getString(R.string.boost_charging_tip),
                charging.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void unpluggingPostsNothing() {
        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        assertNull(shadowOf(nm).getNotification(101));
    }

    @Test
    public void showPopupOpensTheChargingImprover() {
        CleanApplication.getNotificationHandler().onShowPopup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingImproverActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void closeButtonBroadcastCancelsIt() {
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // An explicit broadcast to the receiver, carrying the same id that was posted above.
        app.sendBroadcast(new Intent(app, NotificationCleanReceiver.class).putExtra("notifyID", 101));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(nm).getNotification(101));
    }
}
