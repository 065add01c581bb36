/*
 * Deletes a batch of paths in two steps: setPendingPaths replaces the stored set, and deleteFiles
 * copies it and deletes each entry on the application executor, reporting each path and then
 * completion. Both methods lock the class, so the copy never sees a half-replaced set.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import com.pririvo.CleanApplication;
import com.pririvo.app.utils.DeviceStateUtils;

import data.storage.util.file.FileDeleter;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class FileCleaner {

    public interface Listener {
        void onFinished();
        void onPathDeleting(String path);
    }

    private static final Set<String> pendingPaths = new HashSet<>();

    public synchronized static void deleteFiles(Listener listener) {
        // With nothing pending, onFinished runs at once on the caller's thread; otherwise it runs
        // later on the executor thread.
        if (pendingPaths.isEmpty()) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }

        // The pending set is not cleared, so another call without new paths repeats the same
        // deletions.
        final Set<String> paths = new HashSet<>();
        paths.addAll(pendingPaths);

        CleanApplication.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (String path: paths) {
                    if (path == null) {
                        continue;
                    }
                    if (listener != null) {
                        listener.onPathDeleting(path);
                    }
                    File file = new File(path);
                    // Paths that no longer exist are still reported to onPathDeleting, then
                    // skipped.
                    if (file.exists()) {
                        if (DeviceStateUtils.isImageFile(path)) {
                            FileDeleter.deleteMedia(path, CleanApplication.getAppContext());
                        } else {
                            FileDeleter.delete(file);
                        }
                    }
                }
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }

    public synchronized static void setPendingPaths(Set<String> paths) {
        pendingPaths.clear();
        if (paths != null) {
            pendingPaths.addAll(paths);
        }
    }
}
