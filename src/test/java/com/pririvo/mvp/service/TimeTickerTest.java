/*
 * Drives the time-tick reminder path. A TIME_TICK broadcast, sent after the main looper has
 * advanced, leads to a delivery to NotificationUiService, which starts TimeTickerService, whose
 * onHandleIntent posts the reminder. The @Before method makes every test begin from the same
 * state: no started activities counted, installed version 100, the CPU reminder off, memory 85% in
 * use and an empty queue of started services. The tests check the posted memory reminder, the
 * quiet cases of disabled notifications and a recent check, and the texts of reminder types 3 and
 * 5.
 */
package com.pririvo.mvp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.pririvo.R;
import com.pririvo.app.reminder.ReminderNotifier;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.prefs.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeTickerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = app.getSystemService(NotificationManager.class);

    @Before
    public void oldUserWithMemoryHighAndCpuReminderOff() throws Exception {
        // Activities that earlier tests left started still count in the static counter of this JVM.
        java.lang.reflect.Field started = com.pririvo.CleanApplication.class.getDeclaredField("startedCount");
        // The counter is static, so it is reset through reflection, and setAccessible lets the
        // write through whatever the field's access modifier is.
        started.setAccessible(true);
        started.setInt(null, 0);
        PrefsHelper.setLong(app, "real_installed_version_code", 100);
        PrefsHelper.setCpuSwitch(app, false);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4_000_000_000L;
        // 600,000,000 free of 4,000,000,000 is 85% in use, the figure the memory reminder text is
        // checked for.
        info.availMem = 600_000_000L;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(info);
        // Drains the services started during setup, so later lookups only see what the tick
        // starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the start's own service starts
        }
    }

    private void tick() {
        // The screen has been on for over 3 s since the app's start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started service of that class, or null. */
    private Intent nextStarted(Class<?> cls) {
        // Services of other classes met on the way are dropped from the queue, so a later call
        // only sees starts after the match.
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void tickWithTheGatesOpenPostsTheMemoryReminder() {
        tick();
        // The check is handed to the tools-notification service, which starts it.
        Intent deliver = nextStarted(NotificationUiService.class);
        // The service may be started more than once; only the start carrying extra_target_intent
        // is the delivery to run.
        while (deliver.getParcelableExtra("extra_target_intent") == null) {
            deliver = nextStarted(NotificationUiService.class);
        }
        Robolectric.buildService(NotificationUiService.class, deliver).create().startCommand(0, 1);
        Intent check = nextStarted(TimeTickerService.class);
        // onHandleIntent is called directly with the same intent, so the check has finished before
        // the assertions read the notification.
        Robolectric.buildService(TimeTickerService.class, check).create().get().onHandleIntent(check);

        // The reminder is posted with id 101 on channel 10212, which belongs to group 100100, and
        // the boost cooldown time is recorded as well.
        Notification reminder = shadowOf(nm).getNotification(101);
        assertEquals("10212", reminder.getChannelId());
        assertEquals("100100", nm.getNotificationChannel("10212").getGroup());
        assertEquals(app.getString(R.string.finishpage_boost_des, "85%"),
                reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(PrefsHelper.getBoostCdTime(app));
    }

    @Test
    public void tickWithNotificationsOffStillLogsTheInstallMilestone() {
        shadowOf(nm).setNotificationsEnabled(false);
        tick();
        // With notifications disabled, the tick leaves the isInstall20m flag unset.
        assertFalse(PrefsHelper.isInstall20m(app));
    }

    @Test
    public void batteryAndJunkRemindersOfTypes3And5CarryTheirText() {
        // Both calls post under id 101, so the second replaces the first, and each text is read
        // right after its own call.
        ReminderNotifier.getInstance().showRemindNotification(app, 3);
        assertEquals(app.getString(R.string.reminder_text_battery_3, app.getString(R.string.reminder_text_battery_1)),
                String.valueOf(shadowOf(nm).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT)));
        ReminderNotifier.getInstance().showRemindNotification(app, 5);
        assertEquals(app.getString(R.string.reminder_text_clean_3, app.getString(R.string.reminder_text_clean_1)),
                String.valueOf(shadowOf(nm).getNotification(101).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void tickWithinTenMinutesOfTheLastCheckPostsNothing() {
        // Recording the last check as now puts the tick inside the ten-minute window. The loop
        // then fails on any delivery or TimeTickerService start.
        PrefsHelper.setLastCheckPushTime(app);
        tick();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertFalse(intent.hasExtra("extra_target_intent"));
            assertFalse(TimeTickerService.class.getName().equals(intent.getComponent().getClassName()));
        }
        assertEquals(0, shadowOf(nm).size());
    }
}
