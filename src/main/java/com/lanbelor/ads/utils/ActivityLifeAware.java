/*
 * Tracks two activities through lifecycle callbacks: "top" is whichever activity was last created,
 * started or resumed, and "resumed" is the one currently in the resumed state. Both slots use weak
 * references, so tracking never keeps a finished activity in memory. A slot is cleared only when
 * its own activity pauses or is destroyed. The getters return something only once INSTANCE is
 * registered as the application's lifecycle callbacks.
 */
package com.lanbelor.ads.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities: the one resumed now and the one on top.
 */
public final class ActivityLifeAware implements Application.ActivityLifecycleCallbacks {
    public static final ActivityLifeAware INSTANCE = new ActivityLifeAware();

    /**
     * Both slots start as empty references, so each getter returns null before any callback and
     * the callbacks need no null checks.
     */
    private WeakReference<Activity> resumed = new WeakReference<>(null);
    private WeakReference<Activity> top = new WeakReference<>(null);

    private ActivityLifeAware() {
    }

    @Nullable
    public Activity getResumedActivity() {
        return resumed.get();
    }

    @Nullable
    public Activity getTopActivity() {
        return top.get();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        top = new WeakReference<>(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        top = new WeakReference<>(activity);
        resumed = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // The identity check means a pause of some other activity leaves the current resumed one
        // in place.
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Top is cleared only when the tracked activity itself is destroyed; stopping it leaves it
        // as top.
        if (top.get() == activity) {
            top = new WeakReference<>(null);
        }
    }
}
