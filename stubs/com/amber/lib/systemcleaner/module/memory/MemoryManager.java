// Stand-in for the maker's library (com.amber.lib): the memory module; the app uses its listener
// type and stops apps' background processes through it (ActivityManager).
package com.amber.lib.systemcleaner.module.memory;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryManager {

    private MemoryManager() {
    }

    /** Stops the background processes of one app. */
    public static void stopApp(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        manager.killBackgroundProcesses(packageName);
    }

    public interface OptListener {
        void onProgressChanged(int progress);
    }
}
