/*
 * Exercises the combined boost, CPU cooler and battery saver screen, started through its static
 * launch helper with a FROM value and a come-from tag. setUp installs four packages with running
 * processes, one flagged as a system app. Each test lets the scan work on its own thread while
 * runFor advances the main looper. It then checks the result title, the stopped-app count, the
 * time stored in PrefsHelper and the last package the shadow activity manager saw stopped.
 * tearDown destroys whichever controller launch created so no activity outlives its test.
 */
package com.pririvo.mvp.ui.hiboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieTask;
import com.pririvo.R;
import com.pririvo.mvp.ui.dialog.BackConfirmDialog;
import com.pririvo.prefs.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HiboardUnifiedActivityTest {
    private Application app;
    private ShadowActivityManager activityManager;
    private ActivityController<HiboardUnifiedActivity> controller;

    @Before
    public void setUp() {
        // Lottie work runs inline on the calling thread, so animations load within looper idles
        // instead of on a background executor the test cannot drive.
        LottieTask.EXECUTOR = Runnable::run;
        app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        install("com.whatsapp", "WhatsApp", 0, processes);
        install("com.example.notes", "Notes", 0, processes);
        install("com.example.game", "Game", 0, processes);
        // Dialer carries FLAG_SYSTEM; the boost list is expected to hold only the other three
        // apps.
        install("com.example.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM, processes);
        activityManager = shadowOf(app.getSystemService(ActivityManager.class));
        // setProcesses makes these four the running processes that the activity's queries return.
        activityManager.setProcesses(processes);
    }

    @After
    public void tearDown() {
        // The controller stays null when a test fails before launch, so the check avoids a second
        // failure here.
        if (controller != null) {
            controller.destroy();
        }
    }

    private void install(String pkg, String label, int flags, List<ActivityManager.RunningAppProcessInfo> processes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        // pid is 2000 plus the current list size, giving distinct pids 2000 to 2003 in install
        // order.
        processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 2000 + processes.size(), new String[]{pkg}));
    }

    /**
     * Starts the tool the way NotifySplashActivity and DeepLinkRouter do.
     */
    private HiboardUnifiedActivity launch(String from, String comeFrom) {
        // The shadow application records the intent that launch starts, and building the activity
        // from that intent hands it the real extras.
        HiboardUnifiedActivity.launch(app, from, true, comeFrom, System.currentTimeMillis());
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(HiboardUnifiedActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Lets the page run for the given seconds; the scan works on its own thread meanwhile.
     */
    private static void runFor(int seconds) {
        // Each round sleeps 3 ms of real time so the scan thread can post its results, then
        // advances 100 ms of virtual time. Ten rounds make one simulated second.
        for (int i = 0; i < seconds * 10; i++) {
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String text(HiboardUnifiedActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void boostListsTheAppsAndStopsOnlyTheOnesTheUserKeepsChecked() {
        HiboardUnifiedActivity activity = launch("phone_boost", "deeplink");
        runFor(6);

        RecyclerView list = activity.findViewById(R.id.rv_scan_apps);
        // Three rows because the system app is left out.
        assertEquals(3, list.getAdapter().getItemCount());
        View whatsapp = list.getChildAt(0);
        assertTrue(((CheckBox) whatsapp.findViewById(R.id.cb_scan_app)).isChecked());
        // After these two taps the assertions below expect Notes to be the only app left ticked,
        // with one app stopped.
        whatsapp.performClick();
        list.getChildAt(1).performClick();
        activity.findViewById(R.id.btn_scan_clean).performClick();
        runFor(12);

        assertEquals("com.example.notes", activityManager.getBackgroundPackage());
        assertEquals(activity.getString(R.string.result_boost_title), text(activity, R.id.tv_result_title));
        assertEquals(activity.getString(R.string.result_stopped_apps, 1), text(activity, R.id.tv_result_desc));
        // A positive stored time shows the boost recorded when it ran.
        assertTrue(PrefsHelper.getBoostTime(activity) > 0);
    }

    @Test
    public void cpuCoolerStopsTheAppsOnItsOwnAndHandsOnToTheCoolDownScreen() {
        // The cooler needs no selection step: all three user apps are expected stopped, and the
        // CPU result screen is started next.
        HiboardUnifiedActivity activity = launch("cpu_cooler", "from_exit_app_cpu");
        runFor(16);

        assertEquals(activity.getString(R.string.result_cpu_title), text(activity, R.id.tv_result_title));
        assertEquals(activity.getString(R.string.result_stopped_apps, 3), text(activity, R.id.tv_result_desc));
        assertEquals(HiboardCpuResultActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PrefsHelper.getCpuTime(activity) > 0);
    }

    @Test
    public void batterySaverReachesItsResultAndRecordsItsTime() {
        HiboardUnifiedActivity activity = launch("battery_saver", "from_exit_app_saver");
        runFor(16);

        assertEquals(activity.getString(R.string.result_saver_title), text(activity, R.id.tv_result_title));
        assertTrue(PrefsHelper.getBatteryTime(activity) > 0);
    }

    @Test
    public void finishAnimationPausedOnceIsReplayedOnceAndCountsOneBoost() throws Exception {
        HiboardUnifiedActivity activity = launch("phone_boost", "from_exit_app_boost");
        LottieAnimationView finish = activity.findViewById(R.id.lottie_animation_finish);
        // One task at a time up to the finish animation: an idle of the looper plays it whole.
        for (int i = 0; i < 5000 && !finish.isAnimating(); i++) {
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(finish.isAnimating());
        // This pause and resume lands while the animation is playing. The result must still
        // arrive, and the boost must count only once.
        controller.pause().resume();
        runFor(8);
        assertEquals(activity.getString(R.string.result_boost_title), text(activity, R.id.tv_result_title));
        assertEquals(1, PrefsHelper.getBoostTimesOneDay(activity));

        // Paused and resumed again, as an interstitial over the result does.
        controller.pause().resume();
        runFor(8);
        // The second pause comes after the result, so the animation must not restart and the daily
        // count must stay at 1.
        assertFalse(finish.isAnimating());
        assertEquals(1, PrefsHelper.getBoostTimesOneDay(activity));
    }

    @Test
    public void backDuringTheScanAsksAndStopLeaves() {
        HiboardUnifiedActivity activity = launch("phone_boost", "deeplink");
        // Back is pressed while the scan is still running, which is expected to raise
        // BackConfirmDialog instead of leaving.
        activity.onBackPressed();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BackConfirmDialog);
        assertTrue(dialog.isShowing());
        TextView stop = dialog.findViewById(R.id.tv_dialog_right_actioin);
        assertEquals(activity.getString(R.string.permission_forcee_stop), stop.getText().toString());
        // The right-hand action both dismisses the dialog and finishes the activity.
        stop.performClick();

        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
