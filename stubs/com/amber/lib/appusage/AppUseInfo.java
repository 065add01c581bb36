// Stand-in for the maker's library (com.amber.lib): app usage records kept in preferences. It
// records the install time, counts app opens, starts and foreground time, and tracks active days:
// the first activity on a day (in the default zone offset) is a new active day, numbered from 1 on
// the install day, and the listener hears of it for each work key, on the report days if set.
package com.amber.lib.appusage;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.amber.lib.config.GlobalConfig;

public class AppUseInfo {

    public interface ActiveDayChangeListener {
        void onChange(String key, long localLaunchTime, long firstOpenDay, long totalOpenApp,
                      long totalSessions, long foregroundDuration, long lastUpdateTime);
    }

    private static final AppUseInfo INSTANCE = new AppUseInfo();
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final String PREFS = "_lib_app_use_info";
    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_OPEN_COUNT = "open_count";
    private static final String KEY_SESSIONS = "sessions";
    private static final String KEY_FOREGROUND = "foreground_duration";
    private static final String KEY_LAST_ACTIVE_DAY = "last_active_day";

    private long zoneOffset;
    private ActiveDayChangeListener listener;
    private int[] reportDays;
    private String[] workKeys;
    private int startedActivities;
    private long foregroundSince;

    private AppUseInfo() {
    }

    public static AppUseInfo getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** When this app first ran with this library, or -1 when no context is known yet. */
    public synchronized long getInstallTime() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return -1;
        }
        long time = prefs.getLong(KEY_INSTALL_TIME, 0);
        if (time <= 0) {
            time = System.currentTimeMillis();
            prefs.edit().putLong(KEY_INSTALL_TIME, time).apply();
        }
        return time;
    }

    /** True when the app was updated since it was installed. */
    public boolean hasUpdate(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.lastUpdateTime > info.firstInstallTime;
    }

    public synchronized void addOpenCount() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        prefs.edit().putLong(KEY_OPEN_COUNT, prefs.getLong(KEY_OPEN_COUNT, 0) + 1).apply();
        checkActiveDay();
    }

    /** The offset of the reporting zone from UTC, in milliseconds. */
    public synchronized void setDefaultZoneOffset(long offsetMillis) {
        zoneOffset = offsetMillis;
    }

    public synchronized void registerActiveDayChange(ActiveDayChangeListener listener) {
        this.listener = listener;
    }

    /** The day numbers the listener is told of; null tells of every active day. */
    public synchronized void setActiveReportController(int[] days) {
        reportDays = days == null ? null : days.clone();
    }

    /** Starts tracking for the given keys: counts this start and foreground time, checks the day. */
    public synchronized void startWork(String[] keys) {
        workKeys = keys == null ? new String[0] : keys.clone();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        getInstallTime();
        prefs.edit().putLong(KEY_SESSIONS, prefs.getLong(KEY_SESSIONS, 0) + 1).apply();
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new ForegroundTracker());
        }
        checkActiveDay();
    }

    /** The install referrer comes from the app store, which is not rebuilt here: nothing to send. */
    public void sendReferrer() {
    }

    private long dayOf(long time) {
        long local = time + zoneOffset;
        return local >= 0 ? local / DAY_MILLIS : (local + 1) / DAY_MILLIS - 1;
    }

    private void checkActiveDay() {
        SharedPreferences prefs = prefs();
        if (prefs == null || workKeys == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long today = dayOf(now);
        if (prefs.getLong(KEY_LAST_ACTIVE_DAY, Long.MIN_VALUE) == today) {
            return;
        }
        prefs.edit().putLong(KEY_LAST_ACTIVE_DAY, today).apply();
        long dayNumber = today - dayOf(getInstallTime()) + 1;
        if (listener == null || !isReportDay(dayNumber)) {
            return;
        }
        PackageInfo info = packageInfo(GlobalConfig.getInstance().getGlobalContext());
        long lastUpdateTime = info == null ? 0 : info.lastUpdateTime;
        for (String key : workKeys) {
            listener.onChange(key, now + zoneOffset, dayNumber, prefs.getLong(KEY_OPEN_COUNT, 0),
                    prefs.getLong(KEY_SESSIONS, 0), prefs.getLong(KEY_FOREGROUND, 0), lastUpdateTime);
        }
    }

    private boolean isReportDay(long dayNumber) {
        if (reportDays == null) {
            return true;
        }
        for (int day : reportDays) {
            if (day == dayNumber) {
                return true;
            }
        }
        return false;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Adds up the time while any activity is started. */
    private class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (AppUseInfo.this) {
                if (startedActivities++ == 0) {
                    foregroundSince = System.currentTimeMillis();
                    checkActiveDay();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (AppUseInfo.this) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    SharedPreferences prefs = prefs();
                    long spent = System.currentTimeMillis() - foregroundSince;
                    prefs.edit().putLong(KEY_FOREGROUND, prefs.getLong(KEY_FOREGROUND, 0) + spent).apply();
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}

