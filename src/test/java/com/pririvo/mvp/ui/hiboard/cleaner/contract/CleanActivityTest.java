/*
 * Drives the junk cleaner against files written under Robolectric's external storage directory.
 * Each test writes files, starts CleanActivity with the extras the splash gives for type 2, and
 * polls until the status shows the expected text. The main test expects five groups: apk, log,
 * temp, this package's cache, and data of a package that is not installed. A plain document is
 * expected to be ignored. Unticking the log group must drop it from both the total and the clean.
 * Two more tests cover empty storage and unmounted storage.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pririvo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {
    private File root;

    @Before
    public void setUp() {
        // The state is set before any activity scans; the unmounted test overrides it afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
    }

    /**
     * Creates parent folders as needed and writes size zero bytes, so the byte counts in the
     * assertions are exact.
     */
    private File junk(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // A ten-second wall-clock limit makes a stalled scan fail with "timed out" instead of
        // hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // The sleep gives the worker thread time, and idleFor delivers whatever it posted to
            // the main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The intent NotifySplashActivity builds for type 2, then scanned to the end. */
    private CleanActivity startScanned(int doneText) throws InterruptedException {
        // putExtras copies these three extras onto the explicit CleanActivity intent.
        Intent incoming = new Intent().putExtra("type", 2)
                .putExtra("come_from", "from_notification_clean").putExtra("come_start_time", 1L);
        Intent target = new Intent(RuntimeEnvironment.getApplication(), CleanActivity.class);
        target.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.putExtras(incoming);
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class, target).setup().get();
        TextView status = activity.findViewById(R.id.tv_clean_status);
        String expected = activity.getString(doneText);
        waitUntil(() -> expected.contentEquals(status.getText()));
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The group row with the given title in the list. */
    private static View row(CleanActivity activity, int title) {
        RecyclerView list = activity.findViewById(R.id.rv_clean_list);
        // A RecyclerView lays out no children until it is measured and laid out, so getChildCount
        // would be 0 without this.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        String name = activity.getString(title);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(R.id.tv_junk_group_title);
            // Only group rows have a group title; expanded child rows return null here and are
            // skipped.
            if (t != null && name.contentEquals(t.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void scansListsAndCleansOnlyTheTickedGroups() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        File apk = junk("Download/old.apk", 3072);
        File log = junk("logs/app.log", 1024);
        File tmp = junk("tmp/x.tmp", 2560);
        // The cache lies under this app's own package, which is installed, so it is expected under
        // the cache group.
        File cache = junk("Android/data/" + pkg + "/cache/c.bin", 2048);
        // com.removed.app is not installed, so its data is expected under the residual group.
        File gone = junk("Android/data/com.removed.app/files/f.bin", 4096);
        File keep = junk("Documents/keep.txt", 700);

        CleanActivity activity = startScanned(R.string.junk_found);

        // Counted bytes: 3072 + 1024 + 2560 + 2048 + 4096 = 12800, which is 12.5 KB. The 700-byte
        // document is not counted.
        assertEquals("12.5", text(activity.getWindow().getDecorView(), R.id.tv_clean_size));
        assertEquals("KB", text(activity.getWindow().getDecorView(), R.id.tv_clean_unit));
        assertEquals("3.0 KB", text(row(activity, R.string.junk_group_apk), R.id.tv_junk_group_size));
        assertEquals("1.0 KB", text(row(activity, R.string.junk_group_log), R.id.tv_junk_group_size));
        assertEquals("2.5 KB", text(row(activity, R.string.junk_group_temp), R.id.tv_junk_group_size));
        assertEquals("2.0 KB", text(row(activity, R.string.junk_group_cache), R.id.tv_junk_group_size));
        assertEquals("4.0 KB", text(row(activity, R.string.junk_group_residual), R.id.tv_junk_group_size));

        // a tap on a group shows its files
        row(activity, R.string.junk_group_log).performClick();
        // The idle applies the expansion; the list is then laid out again so the new child rows
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rv_clean_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        boolean shown = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_junk_child_name);
            shown |= name != null && "app.log".contentEquals(name.getText());
        }
        assertTrue(shown);

        // untick the log files
        row(activity, R.string.junk_group_log).findViewById(R.id.cb_junk_group).performClick();
        // Unticking removes the log bytes: 12800 - 1024 = 11776, which is 11.5 KB.
        assertEquals("11.5", text(activity.getWindow().getDecorView(), R.id.tv_clean_size));

        activity.findViewById(R.id.btn_clean).performClick();
        String freed = activity.getString(R.string.junk_freed, "11.5 KB");
        TextView cleaning = activity.findViewById(R.id.tv_cleaning);
        waitUntil(() -> freed.contentEquals(cleaning.getText()));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_cleaning).getVisibility());
        assertFalse(apk.exists());
        assertFalse(tmp.exists());
        // Cleaning is expected to remove the cache folder itself, and for residual data the whole
        // com.removed.app folder, two levels above the file.
        assertFalse(cache.getParentFile().exists());
        assertFalse(gone.getParentFile().getParentFile().exists());
        // The log stays because its group was unticked; keep.txt was never listed.
        assertTrue(log.exists());
        assertTrue(keep.exists());
    }

    @Test
    public void emptyStorageShowsNothingToClean() throws Exception {
        junk("Documents/keep.txt", 700);

        CleanActivity activity = startScanned(R.string.junk_nothing_to_clean);

        // With nothing found the size reads 0.0 and the clean button is hidden.
        assertEquals("0.0", text(activity.getWindow().getDecorView(), R.id.tv_clean_size));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_clean).getVisibility());
    }

    @Test
    public void unmountedStorageShowsScanError() throws Exception {
        // With storage removed, the scan is expected to end on the error text instead of a result.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        startScanned(R.string.junk_scan_error);
    }
}
