package com.pririvo;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * The device's side of ActivityManager.getProcessMemoryInfo, which Robolectric leaves to a system
 * service that answers null: one (empty) memory reading per process asked for, as a device gives.
 */
@Implements(ActivityManager.class)
public class ShadowActivityManagerWithPss extends ShadowActivityManager {
    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            infos[i] = new Debug.MemoryInfo();
        }
        return infos;
    }
}
