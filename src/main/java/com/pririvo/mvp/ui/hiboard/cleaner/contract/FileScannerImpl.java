/*
 * Finds junk on external storage on the app's executor and hands each find to the main thread,
 * where it is added to its group and passed to the ScanCallback. start runs two passes in order,
 * Android/data first and then the rest of the storage, then posts a final report with a null group
 * that becomes onScanFinished. cancel only sets a volatile flag: the worker checks it between
 * entries and each posted report checks it again, so nothing reaches the callback once it is set.
 * The five groups are created once and reused; reset empties them, and getSelectedPaths and
 * hasSelection read them after the scan.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.result.model.ExpandableGroup;
import com.pririvo.mvp.ui.hiboard.result.model.FileItem;
import com.pririvo.mvp.ui.hiboard.result.model.ScannedItem;
import com.pririvo.mvp.ui.hiboard.result.model.SelectableItem;
import com.pririvo.mvp.ui.hiboard.result.scan.ScanCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Scans the external storage for junk on the app's executor: the cache folders of installed apps
 * and the folders of apps no longer installed under Android/data, and temporary, log and APK
 * files anywhere else. Each find and the end are reported to the callback on the main thread.
 */
public class FileScannerImpl implements FileScanner {
    /**
     * Group ids double as indexes into groups, because the constructor adds the groups in this
     * same order; groups.get(GROUP_APK) depends on that.
     */
    public static final int GROUP_CACHE = 0;
    public static final int GROUP_TEMP = 1;
    public static final int GROUP_LOG = 2;
    public static final int GROUP_APK = 3;
    public static final int GROUP_RESIDUAL = 4;

    private final Activity activity;
    private final ScanCallback callback;
    /** Whether the groups start selected. */
    private final boolean selected;
    /** Files and folders the scan leaves out. */
    private final List<String> ignoredPaths;
    /**
     * The scan adds to these lists only from runnables posted to the main thread, so the worker
     * thread never touches the item lists.
     */
    private final List<ExpandableGroup> groups = new ArrayList<>();
    /**
     * Set on the caller's thread but read on the executor thread and in posted runnables; volatile
     * lets the running loop see a cancel.
     */
    private volatile boolean cancelled;

    public FileScannerImpl(Activity activity, ScanCallback callback, boolean selected, List<String> ignoredPaths) {
        this.activity = activity;
        this.callback = callback;
        this.selected = selected;
        this.ignoredPaths = ignoredPaths;
        groups.add(new ExpandableGroup(GROUP_CACHE, R.string.junk_group_cache, R.mipmap.ic_app_cache));
        groups.add(new ExpandableGroup(GROUP_TEMP, R.string.junk_group_temp, R.mipmap.ic_temp_files));
        groups.add(new ExpandableGroup(GROUP_LOG, R.string.junk_group_log, R.mipmap.ic_logs_files));
        groups.add(new ExpandableGroup(GROUP_APK, R.string.junk_group_apk, R.mipmap.ic_apk_files));
        groups.add(new ExpandableGroup(GROUP_RESIDUAL, R.string.junk_group_residual, R.mipmap.ic_app_residual));
        reset();
    }

    /** Empties the groups for a new scan. */
    public void reset() {
        for (ExpandableGroup group : groups) {
            group.items.clear();
            group.setSelected(selected);
            // Each new scan shows its groups collapsed.
            group.collapse(1);
        }
    }

    @Override
    public void start() {
        // Cleared so that a scanner cancelled before can run again; otherwise every report of the
        // new scan would be dropped.
        cancelled = false;
        final File root = Environment.getExternalStorageDirectory();
        CleanApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String state = Environment.getExternalStorageState();
                // Read-only media can still be listed, so only other states, such as unmounted or
                // removed, end the scan with an error; no finish report follows then.
                if (!Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                    // -1 matches none of the group ids.
                    reportError(-1, new IOException("storage " + state));
                    return;
                }
                // Order matters: cache and leftover folders are found first, and scanFiles skips
                // folders named Android so these are not walked twice.
                scanAppFolders(new File(root, "Android/data"));
                scanFiles(root);
                // Posted after all finds, and runOnUiThread from a worker thread queues in order,
                // so the finish arrives after every item.
                report(null, null);
            }
        });
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void scanAppFolders(File dataDir) {
        // Null when the folder is missing or unreadable; then no cache or leftover items are
        // reported.
        File[] appDirs = dataDir.listFiles();
        if (appDirs == null) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        for (File appDir : appDirs) {
            if (cancelled) {
                return;
            }
            boolean installed = true;
            try {
                // For an installed package only its cache subfolder is junk; a folder whose name
                // is no installed package is counted whole as left over.
                pm.getPackageInfo(appDir.getName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            File dir = installed ? new File(appDir, "cache") : appDir;
            // Index 0 is the file count and index 1 the total bytes, both filled by measure.
            long[] countAndSize = new long[2];
            measure(dir, countAndSize);
            // Empty or unreadable folders are not reported.
            if (countAndSize[0] > 0) {
                report(groups.get(installed ? GROUP_CACHE : GROUP_RESIDUAL),
                        new SelectableItem(dir.getPath(), (int) countAndSize[0], countAndSize[1]));
            }
        }
    }

    /** Adds the number of files under dir and their size to countAndSize. */
    private void measure(File dir, long[] countAndSize) {
        // An ignored folder is skipped with everything in it, while ignored files are skipped one
        // by one; unreadable folders return null and add nothing. measure does not check
        // cancelled, so a large folder is walked to its end before a cancel is seen.
        File[] files = ignoredPaths.contains(dir.getPath()) ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Files are counted at any depth; folders themselves add nothing.
            if (file.isDirectory()) {
                measure(file, countAndSize);
            } else if (!ignoredPaths.contains(file.getPath())) {
                countAndSize[0]++;
                countAndSize[1] += file.length();
            }
        }
    }

    /** Temporary, log and APK files under dir, outside the Android folder. */
    private void scanFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (cancelled) {
                return;
            }
            if (ignoredPaths.contains(file.getPath())) {
                continue;
            }
            if (file.isDirectory()) {
                // Any folder named Android is skipped, at any depth, not only the one at the root.
                if (!file.getName().equals("Android")) {
                    scanFiles(file);
                }
                continue;
            }
            // Locale.ROOT keeps the lowercasing independent of the user's language. Example:
            // Setup.APK becomes setup.apk and goes to GROUP_APK, while notes.txt gives -1 and is
            // not reported.
            String name = file.getName().toLowerCase(Locale.ROOT);
            int group = name.endsWith(".tmp") || name.endsWith(".temp") ? GROUP_TEMP
                    : name.endsWith(".log") ? GROUP_LOG
                    : name.endsWith(".apk") ? GROUP_APK : -1;
            if (group >= 0) {
                report(groups.get(group), new FileItem(file.getPath(), file.length()));
            }
        }
    }

    /** Adds the item to the group on the main thread and reports it; a null group ends the scan. */
    private void report(final ExpandableGroup group, final ScannedItem item) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cancel after posting still drops the report, so the callback hears nothing
                // once cancelled.
                if (cancelled) {
                    return;
                }
                if (group == null) {
                    callback.onScanFinished();
                } else {
                    // The item is added before the callback runs, so the callback sees the group
                    // with the item already in it.
                    group.items.add(item);
                    callback.onItemScanned(group, item);
                }
            }
        });
    }

    private void reportError(final int groupId, final Throwable t) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    callback.onScanError(groupId, t);
                }
            }
        });
    }

    @Override
    public Set<String> getSelectedPaths() {
        Set<String> paths = new HashSet<>();
        for (ExpandableGroup group : groups) {
            if (!group.isSelected()) {
                continue;
            }
            for (ScannedItem item : group.items) {
                // Folders come as SelectableItem and files as FileItem, and each kind gives its
                // path differently.
                paths.add(item instanceof SelectableItem ? ((SelectableItem) item).getPath() : ((FileItem) item).path);
            }
        }
        // A HashSet, so a path found twice is cleaned once; empty when no group is selected.
        return paths;
    }

    @Override
    public List<ExpandableGroup> getGroups() {
        // The live list; CleanAdapter copies it before it removes anything.
        return groups;
    }

    @Override
    public boolean hasSelection() {
        for (ExpandableGroup group : groups) {
            // A group that is selected but empty does not count.
            if (group.isSelected() && group.hasChildren()) {
                return true;
            }
        }
        return false;
    }
}
