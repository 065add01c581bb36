/*
 * Checks whether an activity class is the top or base activity of one of this app's tasks; an
 * activity deeper in a task is not found.
 */
package com.pririvo.common.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.pririvo.CleanApplication;

/**
 * Whether an activity of this app is running: the base or top activity of one of the app's tasks.
 */
public class ActivityChecker {
    public static boolean isActivityRunning(Class<?> cls) {
        Context context = CleanApplication.getAppContext();
        // With no application context the answer is false.
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getAppTasks lists only this app's own tasks, so same-named classes of other apps never
        // match.
        for (ActivityManager.AppTask task : manager.getAppTasks()) {
            ActivityManager.RecentTaskInfo info = task.getTaskInfo();
            if (isClass(info.topActivity, cls) || isClass(info.baseActivity, cls)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isClass(ComponentName name, Class<?> cls) {
        return name != null && cls.getName().equals(name.getClassName());
    }
}
