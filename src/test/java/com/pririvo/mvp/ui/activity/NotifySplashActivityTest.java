/*
 * Checks how NotifySplashActivity routes a notification tap by its type extra. For each type it
 * opens the splash, lets the splash delay pass, and expects two activity starts: the launcher's
 * main screen and the type's target on top. The target must carry the come_from and type extras
 * along with NEW_TASK, and types 10 and 11 also add main-tab extras to it. The main screen class
 * comes from CleanApplication.launchClass, which is set up here when no earlier test has done so.
 */
package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixvoro.filemaster.DocumentsActivity;
import com.pririvo.CleanApplication;
import com.pririvo.install.analysis.AnalysisActivity;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.notification.flashlight.activity.FlashlightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotifySplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeOpensTheMainScreenWithItsTargetOnTopAndPassesTheExtrasOn() {
        // The app's start, which hands its home screen to CleanApplication.
        if (CleanApplication.launchClass == null) {
            new CleanApplication().init(app, DocumentsActivity.class);
        }
        Class<?> main = CleanApplication.launchClass;
        // Types 9, 10 and 11, and the unlisted 0, all target the main screen itself.
        Object[][] cases = {
                {1, HiboardUnifiedActivity.class}, {2, CleanActivity.class}, {3, SimpleCloudScanActivity.class},
                {4, ChargingImproverSettingActivity.class}, {5, AnalysisActivity.class},
                {7, NotificationSettingActivity.class}, {8, FlashlightActivity.class},
                {9, main}, {10, main}, {11, main}, {0, main}};
        for (Object[] c : cases) {
            int type = (Integer) c[0];
            Intent in = new Intent(app, NotifySplashActivity.class)
                    .putExtra("type", type).putExtra("come_from", "from_notification_clean");
            NotifySplashActivity splash = Robolectric.buildActivity(NotifySplashActivity.class, in).setup().get();
            while (shadowOf(app).getNextStartedActivity() != null) ;
            // Advancing by splashDelay runs the delayed routing, after which the splash must be
            // finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NotifySplashActivity.splashDelay));
            assertTrue(splash.isFinishing());

            // The newest start comes back first: the target, then the main screen below it.
            Intent target = shadowOf(app).getNextStartedActivity();
            Intent mainIntent = shadowOf(app).getNextStartedActivity();
            assertNull(shadowOf(app).getNextStartedActivity());
            String what = "type " + type;
            assertEquals(what, main.getName(), mainIntent.getComponent().getClassName());
            assertEquals(what, ((Class<?>) c[1]).getName(), target.getComponent().getClassName());
            assertEquals(what, "from_notification_clean", target.getStringExtra("come_from"));
            assertEquals(what, type, target.getIntExtra("type", -1));
            assertTrue(what, (target.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // Types 10 and 11 give main_tab 1 and 2 (type minus 9) and set show_medias or
            // show_search. Other types put tab 0 and CLEAR_TASK on the main-screen start.
            if (type == 10 || type == 11) {
                assertEquals(what, type - 9, target.getIntExtra("main_tab", -1));
                assertTrue(what, target.getBooleanExtra(type == 10 ? "show_medias" : "show_search", false));
            } else {
                assertEquals(what, 0, mainIntent.getIntExtra("main_tab", -1));
                assertTrue(what, (mainIntent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            }
            if (target.getComponent().getClassName().equals(main.getName())) {
                // The main screen as target keeps the task-clearing flag, so it is not opened twice.
                assertTrue(what, (target.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            }
            if (type == 7) {
                assertEquals("notice", target.getStringExtra("from"));
            }
        }
    }
}
