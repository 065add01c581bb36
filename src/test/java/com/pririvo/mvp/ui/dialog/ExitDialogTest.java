/*
 * Tests ExitDialog both directly and through the pages that raise it. On a plain host activity,
 * each dialog type shows a figure in tv_dialog_exit_des, and its right button starts a tool screen
 * from the host; the left button closes the dialog and finishes the host. The last two tests reach
 * the dialog in two other ways: through ExitEvent posted on the EventBus while DocumentsActivity
 * is the home screen, and through the back action of CleanActivity and SimpleCloudScanActivity.
 */
package com.pririvo.mvp.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ixvoro.filemaster.DocumentsActivity;
import com.pririvo.R;
import com.pririvo.common.event.ExitEvent;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.hiboard.util.FormatUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {
    /**
     * JUnit makes a new instance per test, so each test gets a fresh host whose started-activity
     * queue action reads.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The junk size is set before show, so the figure is formatted with it.
     */
    private ExitDialog show(int type, long junk) {
        ExitDialog dialog = new ExitDialog(host, type);
        dialog.setJunkSize(junk);
        dialog.show();
        return dialog;
    }

    private String figure(ExitDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_dialog_exit_des)).getText().toString();
    }

    private Intent action(ExitDialog dialog) {
        dialog.findViewById(R.id.tv_dialog_exit_rightaction).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachTypeShowsItsFigureAndItsButtonOpensItsTool() {
        // 50L << 20 is 52,428,800 bytes, formatted here with FormatUtils to build the expected
        // text.
        FormatUtils.SizeResult size = FormatUtils.formatSize(50L << 20);
        ExitDialog clean = show(1, 50L << 20);
        assertEquals(host.getString(R.string.dialog_exit_clean_des, size.value + size.unit), figure(clean));
        Intent opened = action(clean);
        assertEquals(CleanActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("from_exit_app_clean", opened.getStringExtra("come_from"));

        // Types 2, 3 and 4 open HiboardUnifiedActivity with FROM set to phone_boost, cpu_cooler
        // and battery_saver, read as froms[type - 2], and needscan true.
        String[] froms = {"phone_boost", "cpu_cooler", "battery_saver"};
        for (int type = 2; type <= 4; type++) {
            opened = action(show(type, 0));
            assertEquals(HiboardUnifiedActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(froms[type - 2], opened.getStringExtra("FROM"));
            assertTrue(opened.getBooleanExtra("needscan", false));
        }

        opened = action(show(5, 0));
        assertEquals(SimpleCloudScanActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("needscan", false));
        // Five dialogs have been shown by now, one for each type from 1 to 5, so
        // exit_dialog_show_count holds 5.
        assertEquals(5, host.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("exit_dialog_show_count", 0));
    }

    @Test
    public void securityCountsDaysSinceTheLastScanOrSinceFirstUseAndLeftButtonLeaves() {
        // Never scanned: days since the first active day, which is stored in milliseconds.
        host.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit()
                .putLong("active_day_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3) - 1000).commit();
        assertTrue(figure(show(5, 0)).contains("3" + host.getString(R.string.mine_clean_day_tip2)));

        // Scanned a day ago: the scan time is stored in seconds.
        host.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit()
                .putLong("security_time", System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(1) - 10).commit();
        ExitDialog security = show(5, 0);
        assertTrue(figure(security).contains("1" + host.getString(R.string.mine_clean_day_tip3)));

        security.findViewById(R.id.tv_dialog_exit_leftactioin).performClick();
        assertTrue(!security.isShowing() && host.isFinishing());
    }

    @Test
    public void leavingAToolPageEarlyShowsItsExitGuideOnTheHomeScreen() {
        DocumentsActivity home = Robolectric.buildActivity(DocumentsActivity.class).setup().get();
        // The home screen marks itself shown with is_display_home before the events are posted.
        assertTrue(PrefsHelper.getBoolean(home, "is_display_home", false));
        // Each pair is the page type left and the type whose guide is offered: leaving 1 offers 2,
        // leaving 4 offers 3, and leaving 2 offers 4. froms[i] then matches the offered type's
        // FROM.
        int[][] leftToOffered = {{1, 2}, {4, 3}, {2, 4}};
        String[] froms = {"phone_boost", "cpu_cooler", "battery_saver"};
        for (int i = 0; i < leftToOffered.length; i++) {
            EventBus.getDefault().post(new ExitEvent(leftToOffered[i][0], System.currentTimeMillis(), "scanning"));
            // The event shows a dialog on the home screen. The newest dialog is taken, and its
            // right button starts the tool from home.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exit_rightaction).performClick();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(HiboardUnifiedActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(froms[i], opened.getStringExtra("FROM"));
        }
    }

    @Test
    public void leavingTheCleanBeforeCleaningOrTheSecurityScanBeforeItsResultShowsItsGuideOnHome() throws Exception {
        ActivityController<DocumentsActivity> home = Robolectric.buildActivity(DocumentsActivity.class).setup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 3072-byte file under Download gives the clean scan something to find.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/old.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[3072]);
        }
        CleanActivity clean = Robolectric.buildActivity(CleanActivity.class).setup().get();
        TextView status = clean.findViewById(R.id.tv_clean_status);
        // Real sleeps let work outside the main looper progress, and each idle delivers what it
        // posted. The loop stops once the status shows junk_found or after 100 rounds.
        for (int i = 0; i < 100 && !host.getString(R.string.junk_found).contentEquals(status.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Backing out before cleaning finishes the page and shows the clean guide with the 3072
        // bytes found.
        clean.onBackPressed();
        assertTrue(clean.isFinishing());
        FormatUtils.SizeResult size = FormatUtils.formatSize(3072);
        assertEquals(host.getString(R.string.dialog_exit_clean_des, size.value + size.unit),
                figure((ExitDialog) ShadowDialog.getLatestDialog()));

        // Back while the scan runs: created, and the main looper not yet run for its result.
        SimpleCloudScanActivity scan = Robolectric.buildActivity(SimpleCloudScanActivity.class).create().get();
        scan.findViewById(R.id.iv_back).performClick();
        assertTrue(scan.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_exit_rightaction).performClick();
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(SimpleCloudScanActivity.class.getName(), opened.getComponent().getClassName());
        // Ends the home screen's lifecycle so it does not outlive this test.
        home.pause().stop().destroy();
    }
}
