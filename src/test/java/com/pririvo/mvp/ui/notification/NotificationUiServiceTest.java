/*
 * Checks the persistent tools notification. Starting the app is expected to have started
 * NotificationUiService, which runs in the foreground with id 9528 on channel notification_tools.
 * Its RemoteViews are inflated and each of the five tiles is clicked. Every click is expected to
 * open NotifySplashActivity with that tile's type and FROM value.
 */
package com.pririvo.mvp.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.pririvo.R;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUiServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartShowsTheToolsBarWhoseTilesOpenTheSplashWithTheirType() {
        // The app's start hands the tools-notification service to the keep-alive starter.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationUiService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        NotificationUiService service = Robolectric.buildService(NotificationUiService.class, started)
                .create().startCommand(0, 1).get();

        assertEquals(9528, shadowOf(service).getLastForegroundNotificationId());
        Notification bar = shadowOf(service).getLastForegroundNotification();
        assertEquals("notification_tools", bar.getChannelId());

        // Applying the RemoteViews turns them into real views whose click intents can be fired
        // with performClick.
        View view = bar.contentView.apply(app, new FrameLayout(app));
        int[] tiles = {R.id.ll_action_boost, R.id.ll_action_cpu, R.id.ll_action_clean,
                R.id.ll_action_flashlight, R.id.ll_action_battery};
        // These are parallel arrays indexed like tiles. The clean tile, type 2, and the flashlight
        // tile, type 8, carry no FROM, so null is expected.
        int[] types = {1, 1, 2, 8, 1};
        String[] froms = {"phone_boost", "cpu_cooler", null, null, "battery_saver"};
        for (int i = 0; i < tiles.length; i++) {
            view.findViewById(tiles[i]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(NotifySplashActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(types[i], opened.getIntExtra("type", -1));
            assertEquals(froms[i], opened.getStringExtra("FROM"));
        }
    }
}
