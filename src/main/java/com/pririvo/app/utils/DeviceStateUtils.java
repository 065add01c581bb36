/*
 * Static helpers for an Android app that read device state (memory, screen, keyguard, keyboard,
 * battery, CPU temperature, install and update times), redraw home-screen widgets, build launcher
 * shortcuts, style TextView text and send analytics events and user properties driven by
 * PrefsHelper values. Several methods chain: isSafeToShowPopup combines isScreenOn, isScreenLocked
 * and isKeyboardShowing, and shouldShowFunctionNotification ends with it. isNewVersionUser gates
 * isCpuCoolerAvailable, shouldShowFunctionNotification and reportUserGroup, and it reads the
 * first-installed version code that recordAppVersion stores. Two pieces of static state are
 * shared: getMemoryUsage caches the memory totals that getMemorySummary later formats, so call
 * order matters, and getLocationOnScreen hands every caller the same array.
 */
package com.pririvo.app.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.amber.lib.appusage.AppUseInfo;
import com.amber.lib.statistical.firebase.FirebaseEvent;
import com.amber.lib.tools.AppUtil;
import com.pririvo.R;
import com.pririvo.analytics.Analytics;
import com.pririvo.cleaner.permission.ScanPermissionHelper;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.mvp.model.BatteryUseWidget;
import com.pririvo.mvp.model.BoostUseWidget;
import com.pririvo.mvp.model.PhoneStatusWidget;
import com.pririvo.mvp.model.StorageUseWidget;
import com.pririvo.mvp.model.TemperatureUseWidget;
import com.pririvo.mvp.model.appitem.AppItem;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.mvp.ui.hiboard.apps.data.HiboardApp;
import com.pririvo.mvp.ui.hiboard.apps.data.HiboardGroup;
import com.pririvo.mvp.ui.hiboard.apps.data.HiboardManager;
import com.pririvo.mvp.ui.hiboard.apps.data.HiboardQuery;
import com.pririvo.mvp.ui.hiboard.util.StorageUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static. Apart from the three fields below, state lives in PrefsHelper,
 * PackageManager or system services, so results can change between calls as preferences and device
 * conditions change.
 */
public class DeviceStateUtils {
    /**
     * Shared output buffer for getLocationOnScreen. Each call overwrites these two slots, x then
     * y, so a caller that keeps a position must copy it before another call replaces it. It stays
     * at 0, 0 until a non-null view has been located.
     */
    private static final int[] location = new int[]{0, 0};

    /**
     * Written by getMemoryUsage and read by getMemorySummary. It stays 0 until getMemoryUsage has
     * run once in this process, so a summary taken before that shows zero sizes.
     */
    private static long totalMemory;//总计内存
    /**
     * Written in the same getMemoryUsage call as totalMemory. getMemorySummary subtracts it from
     * totalMemory to get used memory.
     */
    private static long availableMemory;//剩余内存

    /**
     * 是否前一天
     *
     * @param lastTime 上次时间
     * @return 是否前一天
     */
    public static boolean isOlderThanOneDay(long lastTime) {
        // Compares lastTime with 23:59:59 today rather than with now, so the answer depends on the
        // calendar day. For example, 10:00 yesterday is about 38 hours before tonight's end and
        // gives true, while 08:00 today is about 16 hours before it and gives false. A lastTime at
        // or after the current time returns false at once.
        long currentTime = System.currentTimeMillis();
        if (currentTime > lastTime) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
            long todayEndTime = calendar.getTimeInMillis();
            return todayEndTime - lastTime > 1000 * 3600 * 24L;
        }
        return false;
    }

    /**
     * 键盘是否显示
     */
    public static boolean isKeyboardShowing(Context applicationContext) {
        boolean isKeyboardShowing = false;
        try {
            // Reads the visible height of the input method window by reflection on
            // InputMethodManager. If that method can't be found or invoked on a given platform,
            // the catch below reports the keyboard as hidden.
            InputMethodManager inputManager = (InputMethodManager) applicationContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            Method method = inputManager.getClass().getMethod("getInputMethodWindowVisibleHeight");
            method.setAccessible(true);
            int height = (int) method.invoke(inputManager);
            // Heights of 100 or less count as no keyboard, so a thin input strip is treated as
            // hidden. The unit is whatever the reflected method returns.
            if (height > 100) {
                isKeyboardShowing = true;
            } else {
                isKeyboardShowing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isKeyboardShowing = false;
        }
        return isKeyboardShowing;
    }

    /**
     * 是否可以显示弹窗
     */
    public static boolean isSafeToShowPopup(Context context) {
        // All three checks run on every call, including the reflective keyboard lookup. A popup is
        // allowed only when the screen is on, the keyguard is not locked and the keyboard height
        // test fails.
        boolean screenOn = isScreenOn(context);
        boolean locked = isScreenLocked(context);
        boolean keyboardShowing = isKeyboardShowing(context);
        return screenOn && !locked && !keyboardShowing;
    }

    /**
     * 温度舒适
     */
    public static boolean isComfortableTemperature(float tempFahrenheit) {
        // Both bounds are inclusive: 25 and 70 pass, while 24.9 and 70.1 fail. toFahrenheit
        // converts a Celsius reading into the scale this method takes.
        return tempFahrenheit >= 25 && tempFahrenheit <= 70;
    }

    /**
     * The tools-notification service is started only when it will post its notification, which
     * makes it a foreground service: the same conditions as NotificationUiService's refresh.
     */
    public static boolean canStartNotificationService(Context context) {
        return (NotificationUiService.isNotificationSupported(context) || PrefsHelper.isKeyUseNotifyTool(context))
                && isNotificationEnabled(context);
    }

    /**
     * Returns true only when all three switches are on. Each switch defaults to true, so a fresh
     * install with nothing stored counts as enabled. The same keys fill positions one, eleven and
     * twelve of the reportNotifyProperty string.
     */
    public static boolean isNotificationEnabled(Context context) {
        return PrefsHelper.getBoolean(context, "notification_all_switch", true)
                && PrefsHelper.getBoolean(context, "notification_toolbar", true)
                && PrefsHelper.getBoolean(context, "notification_toolbar_all_switch", true);
    }

    /**
     * @return 返回是否是美国卡
     */
    public static boolean isUsSimCard(Context context) {
        // Uses the ISO country code of the SIM; an absent or empty code gives false. The match is
        // a substring test after upper-casing in Locale.US, so a lower-case "us" also passes.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String sim = manager.getSimCountryIso();
        return !TextUtils.isEmpty(sim) && sim.toUpperCase(Locale.US).contains("US");
    }

    /**
     * Null, finishing and destroyed activities all count as dead. The destroyed check needs
     * Activity.isDestroyed, which exists from API 17, so on older versions a destroyed activity
     * that is not finishing reports alive.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    /**
     * Looks up placed instances of the five widget providers and returns true when any one of them
     * has at least one id. The caller supplies the AppWidgetManager, unlike the refresh methods
     * below, which fetch their own.
     */
    public static boolean hasAnyWidget(Context context, AppWidgetManager manager) {
        ComponentName name = new ComponentName(context, PhoneStatusWidget.class);
        ComponentName name1 = new ComponentName(context, StorageUseWidget.class);
        ComponentName name2 = new ComponentName(context, BatteryUseWidget.class);
        ComponentName name3 = new ComponentName(context, TemperatureUseWidget.class);
        ComponentName name4 = new ComponentName(context, BoostUseWidget.class);

        int[] ids = manager.getAppWidgetIds(name);
        int[] ids1 = manager.getAppWidgetIds(name1);
        int[] ids2 = manager.getAppWidgetIds(name2);
        int[] ids3 = manager.getAppWidgetIds(name3);
        int[] ids4 = manager.getAppWidgetIds(name4);
        if (ids.length != 0 || ids1.length != 0 || ids2.length != 0 || ids3.length != 0 || ids4.length != 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前内存占用率
     */
    public static float getMemoryUsage(Context context) {
        // Returns the used fraction in the range 0..1, computed as 1 minus available over total: 4
        // GB total with 1 GB available gives 0.75. As a side effect it refreshes the static totals
        // that getMemorySummary formats. A zero total leaves usage at 0 instead of dividing by it.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        totalMemory = info.totalMem;
        availableMemory = info.availMem;
        float usage = 0;
        if (totalMemory != 0) {
            usage = 1 - availableMemory * 1f / totalMemory;
        }
        return usage;
    }

    /**
     * Scales the fraction to a percent and rounds it to a whole number with a "0" DecimalFormat
     * pattern: 0.7512 becomes 75.12 and then 75. Any formatting or parsing exception is logged and
     * the method returns 0.
     */
    public static int getMemoryUsagePercent(Context context) {
        int percent = 0;
        try {
            float rate = getMemoryUsage(context) * 100.0f;
            DecimalFormat df = new DecimalFormat("0");
            percent = Integer.parseInt(df.format(rate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return percent;
    }

    /**
     * 判断是否要CPU降温功能的开关
     */
    public static boolean isCpuCoolerAvailable(Context context) {
        // Users counted as old by isNewVersionUser never get the feature, whatever the switch
        // says.
        if (!isNewVersionUser(context)) {
            return false;
        }
        //模块开关类型
        int switchType = PrefsHelper.getInt(context, "cpu_fun_switch_type", 0);
        // Any stored type other than 0, 1 or 2 falls through to false. For type 1, a change time
        // of 1000 with an install time of 1500 enables the feature and 900 does not. Against the
        // default change time of 0, a failed lookup that returns -1 also gives false.
        if (switchType == 0) {
            // 关闭模式下返回false
            return false;
        } else if (switchType == 2) {
            // 永远打开模式下
            return true;
        } else if (switchType == 1) {
            // 安装时间不早于状态修改时间时开启
            long modifyTime = PrefsHelper.getLong(context, "cpu_fun_state_change_time", 0);
            long installTime = DeviceStateUtils.getFirstInstallTime(context);
            return installTime >= modifyTime;
        }
        return false;
    }

    /**
     * Formats the cached fields only and does not query memory itself, so call getMemoryUsage
     * first. Used memory is total minus available, clamped to 0 if the cached available value
     * exceeds the total. The array order is used size, used unit, total size prefixed with "/",
     * total unit. Sizes are scaled in steps of 1024.
     */
    public static String[] getMemorySummary(final Context context) {
        String usedSize = StorageUtils.formatSize(totalMemory >= availableMemory ? totalMemory - availableMemory : 0, 1024f);
        String usedUnit = StorageUtils.getSizeUnit(totalMemory >= availableMemory ? totalMemory - availableMemory : 0, 1024f, context);

        String totalSize = "/" + StorageUtils.formatSize(totalMemory, 1024f);
        String totalUnit = StorageUtils.getSizeUnit(totalMemory, 1024f, context);
        return new String[]{usedSize, usedUnit, totalSize, totalUnit};
    }

    /**
     * Prefers the size of the activity's default display. If that throws, or on versions below API
     * 17, it falls back to the width in pixels from the system resources' display metrics.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int getScreenWidth(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Display display = activity.getWindowManager().getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                return point.x;
            } catch (Exception e) {
                return Resources.getSystem().getDisplayMetrics().widthPixels;
            }
        } else {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }
    }

    /**
     * Builds one ram_usage analytics event. device_use is used memory as a percent of total with
     * one decimal, so 4 GB total and 1 GB free gives "75.0". app_use is this process's PSS in
     * bytes as a percent of total. max_app_memory is the VM heap limit in whole megabytes. times
     * is a running count kept in send_ram_times and saved only after the event is logged.
     */
    public static void sendRamUsageReport(final Context context) {
        if (context == null) {
            return;
        }
        long times = PrefsHelper.getLong(context, "send_ram_times", 0);
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availMem = memoryInfo.availMem;
        long totalMem = memoryInfo.totalMem;
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Integer division truncates: a 268,435,456-byte limit gives 256, and any remainder short
        // of a full megabyte is dropped.
        long maxMemoryM = maxMemory / (1024 * 1024);
        float deviceUsedRatio = (totalMem - availMem) * 100L / (float) totalMem;
        float appUse = 100L * getAppMemoryUsage(context) / (float) totalMem;

        Map<String, String> param = new HashMap<>();
        param.put("device_use", String.format(Locale.ENGLISH, "%.1f", deviceUsedRatio));
        param.put("app_use", String.format(Locale.ENGLISH, "%.1f", appUse));
        param.put("max_app_memory", String.valueOf(maxMemoryM));
        times = times + 1;
        param.put("times", String.valueOf(times));
        Analytics.logEvent(context, "ram_usage", param);
        PrefsHelper.setLong(context, "send_ram_times", (times));
    }

    /**
     * Debug.MemoryInfo.getTotalPss reports kilobytes, so multiplying by 1024 gives bytes, the same
     * unit as ActivityManager.MemoryInfo.totalMem in sendRamUsageReport. Only the first entry is
     * read because a single pid is requested.
     */
    public static long getAppMemoryUsage(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int myPid = android.os.Process.myPid();
        Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[]{myPid});
        return memoryInfo[0].getTotalPss() * 1024L;
    }

    /**
     * Skips the report when less than one hour has passed since the stored time. With nothing
     * stored the last time is 0, so the first call sends. The timestamp is written after sending,
     * so an exception in sendRamUsageReport leaves it unchanged and the next call tries again.
     */
    public static void reportRamUsageIfDue(final Context context) {
        long lastReportTime = PrefsHelper.getLong(context, "ram_used_last_time", 0);
        long now = System.currentTimeMillis();
        if (now - lastReportTime < TimeUnit.HOURS.toMillis(1L)) {
            return;
        }
        sendRamUsageReport(context);
        PrefsHelper.setLong(context, "ram_used_last_time", System.currentTimeMillis());
    }

    /**
     * Maintains three version keys and logs app_updates when the running version code differs from
     * the one seen on the previous call. real_installed_version_code is written only on a fresh
     * install and only while unset. installed_version_code is seeded once. last_app_version tracks
     * the code seen last time.
     */
    public static void recordAppVersion(Context context) {
        if (context == null) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            // PackageInfo keeps the first install time across updates, so unequal times mean at
            // least one update has happened since the first install.
            final boolean isUpdate = packageInfo.firstInstallTime != packageInfo.lastUpdateTime;
            long versionCode;
            // getLongVersionCode is used from API 29 up; below that the int versionCode field is
            // widened to long.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                versionCode = packageInfo.getLongVersionCode();
            } else {
                versionCode = packageInfo.versionCode;
            }
            long installVersionCode = PrefsHelper.getLong(context, "installed_version_code", 0);


            long realInstallVersionCode = PrefsHelper.getLong(context, "real_installed_version_code", 0);

            // On an updated install this key is left unset, so for users who first ran this code
            // after an update it stays 0 and isNewVersionUser falls back to install time.
            if (realInstallVersionCode <= 0 && !isUpdate) {
                //更新第一次安装版本号
                PrefsHelper.setLong(context, "real_installed_version_code", versionCode);
            }

            // Seeded once. An update to version 160 with nothing stored saves 159; a fresh install
            // of 160 saves 160.
            if (installVersionCode <= 0) {
                installVersionCode = isUpdate ? (versionCode - 1) : versionCode;
                Log.e("NotifyCompliance", "isUpdate" + isUpdate + "----installVersionCode" + installVersionCode);
                PrefsHelper.setLong(context, "installed_version_code", installVersionCode);



            }

            // From here on the variable holds last_app_version, the code seen by the previous
            // call, not the seeded installed_version_code above.
            installVersionCode = PrefsHelper.getLong(context, "last_app_version", 0);
            // True whenever the stored code differs from the running one, including the very first
            // call when nothing is stored and the value is 0. A fresh install therefore saves its
            // code here but logs nothing, because isUpdate is false.
            boolean firstTime = installVersionCode != versionCode;
            if (firstTime) {
                PrefsHelper.setLong(context, "last_app_version", versionCode);
                if (isUpdate) {
                    Map<String, String> properties = new HashMap<>();
                    // Updating from 158 to 160 with last_app_version already at 158 reports
                    // previous_version 158. If nothing was stored, the report says 159.
                    if (installVersionCode <= 0) {
                        // 之前没有记录上个版本时，取当前版本-1
                        installVersionCode = versionCode - 1;
                    }
                    properties.put("previous_version", String.valueOf(installVersionCode));
                    long firstInstalledVersion = PrefsHelper.getLong(context, "real_installed_version_code", 0);
                    // first_version is attached only when a fresh install was recorded earlier, so
                    // users who started on an updated install send the event without it.
                    if (firstInstalledVersion > 0) {
                        properties.put("first_version", String.valueOf(firstInstalledVersion));
                    }
                    Analytics.logEvent(context, "app_updates", properties);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Users treated as old by isNewVersionUser skip every check below, including the popup safety
     * test, and always get true. For everyone else each gate must pass in order: the function
     * switch is on, at least two hours have passed since the active day time, at least one hour
     * has passed since last_notify, fewer than five notifications were shown today, and finally
     * isSafeToShowPopup passes.
     */
    public static boolean shouldShowFunctionNotification(Context context) {
        if (context == null) {
            return false;
        }
        if (!DeviceStateUtils.isNewVersionUser(context)) {
            return true;
        }
        if (!PrefsHelper.getBoolean(context, "notification_func_all_switch", true)) {
            return false;
        }

        if (System.currentTimeMillis() - PrefsHelper.getActiveDayTime(context) < TimeUnit.HOURS.toMillis(2)) {
            return false;
        }
        long lastNotify = PrefsHelper.getLong(context, "last_notify", 0);
        if (System.currentTimeMillis() - lastNotify < TimeUnit.HOURS.toMillis(1)) {
            return false;
        }
        int showTimes = PrefsHelper.getOneDayShowNotificationCount(context);
        if (showTimes >= 5) {
            return false;
        }
        return DeviceStateUtils.isSafeToShowPopup(context);
    }

    /**
     * 高亮颜色渲染
     *
     * @param textView      渲染的范围
     * @param text          整段文字
     * @param highlightText 渲染的部分
     * @param color         渲染色值
     */
    public static void highlightColorText(TextView textView, String text, String highlightText, String color) {
        // Only the first occurrence of highlightText is styled. If it is not found, the TextView
        // is left untouched rather than set to the plain text. An empty highlightText is found at
        // 0, which gives an end of 0, so nothing is styled in that case either. Color.parseColor
        // throws IllegalArgumentException for a string it can't parse; "#FF8800" is accepted.
        int beginIndex = text.indexOf(highlightText);
        int endIndex = beginIndex + highlightText.length();

        if (endIndex != 0 && beginIndex != -1) {
            SpannableStringBuilder string = new SpannableStringBuilder(text);
            // SPAN_EXCLUSIVE_INCLUSIVE extends the span over text later inserted at its end, but
            // not over text inserted at its start.
            string.setSpan(new ForegroundColorSpan(Color.parseColor(color)), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(string);
        }
    }

    /**
     * 高亮字体渲染
     *
     * @param textView      渲染的范围
     * @param text          整段文字
     * @param highlightText 渲染的部分
     * @param color         渲染色值
     */
    public static void highlightBoldText(TextView textView, String text, String highlightText, String color) {
        // Uses the same search and skip rules as highlightColorText, but the range gets both the
        // sans-serif-medium family and the colour. For text "Save 30%" with highlightText "30%",
        // indices 5 to 8 are styled.
        int beginIndex = text.indexOf(highlightText);
        int endIndex = beginIndex + highlightText.length();

        if (endIndex != 0 && beginIndex != -1) {
            SpannableStringBuilder string = new SpannableStringBuilder(text);
            string.setSpan(new TypefaceSpan("sans-serif-medium"), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            string.setSpan(new ForegroundColorSpan(Color.parseColor(color)), beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            textView.setText(string);
        }
    }

    /**
     * Queries the system directly and, unlike getMemoryUsage, does not refresh the cached totals
     * that getMemorySummary reads.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }

    /**
     * Redraws every placed instance of the battery widget by calling its updateWidget once per id.
     * With no instance placed, nothing happens.
     */
    public static void refreshBatteryWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context, BatteryUseWidget.class);
        int[] ids = manager.getAppWidgetIds(name);
        if (ids.length > 0) {
            for (int id : ids) {
                BatteryUseWidget.updateWidget(context, manager, id);
            }
        }
    }

    /**
     * Redraws each placed boost widget instance through BoostUseWidget.updateWidget, one call per
     * id.
     */
    public static void refreshBoostWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context, BoostUseWidget.class);
        int[] ids = manager.getAppWidgetIds(name);
        if (ids.length > 0) {
            for (int id : ids) {
                BoostUseWidget.updateWidget(context, manager, id);
            }
        }
    }

    /**
     * FLAG_IMMUTABLE exists from API 23, and from API 31 a PendingIntent must declare its
     * mutability, so the flag is added whenever it is available. CANCEL_CURRENT drops any matching
     * earlier PendingIntent before the new one is created.
     */
    public static int getPendingIntentFlagsCancelCurrent() {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            // Android 6.0 (API 23)
            flags = PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_CANCEL_CURRENT;
        }
        return flags;
    }

    /**
     * Runs two independent one-time assignments. In the first, the group is drawn uniformly from
     * A, B and C. Its sent flag is stored first, and the event is logged only if that store
     * reports success, so a failed store logs nothing.
     */
    public static void recordExperimentGroups(Context context) {
        if (!PrefsHelper.hasSentFcmGroupEvent(context)) {
            // 首次运行实验
            String group = null;
            Random random = new Random();
            int randomNum = random.nextInt(3);
            if (randomNum == 0) {
                group = "A";
            } else if (randomNum == 1) {
                group = "B";
            } else {
                group = "C";
            }

            boolean setSent = PrefsHelper.setSendFcmGroupEvent(context, true);
            if (setSent) {
                Analytics.logEvent(context, "FCM_test_ABC_Test_" + group);
            }
        }

        // FCM实验
        if (!PrefsHelper.isSendFcmTopic(context)) {
            // The second assignment subscribes to two topics in one pass: exp_1_ with A or B, and
            // exp_2_ with A to D, each drawn separately from the same Random. The flag is written
            // after subscribing, so an exception in subscribeTopic leaves it unset for the next
            // call.
            String group1 = null; // 两组实验分组
            Random random = new Random();
            int randomNum = random.nextInt(2);
            if (randomNum == 0) {
                group1 = "A";
            } else if (randomNum == 1) {
                group1 = "B";
            }

            if (!TextUtils.isEmpty(group1)) {
                ContextUtils.subscribeTopic("exp_1_" + group1);
            }

            String group2 = null;
            // Reuses randomNum for a fresh draw in 0..3; a draw of 2 subscribes to exp_2_C.
            randomNum = random.nextInt(4);
            if (randomNum == 0) {
                group2 = "A";
            } else if (randomNum == 1) {
                group2 = "B";
            } else if (randomNum == 2) {
                group2 = "C";
            } else if (randomNum == 3) {
                group2 = "D";
            }

            if (!TextUtils.isEmpty(group2)) {
                ContextUtils.subscribeTopic("exp_2_" + group2);
            }

            PrefsHelper.setSendFcmTopic(context, true);
        }
    }

    /**
     * 上传通知开关状态
     */
    public static void reportNotifyProperty(final Context context) {

        int allSwitch = PrefsHelper.getBoolean(context, "notification_all_switch", true) ? 1 : 0;

        int allFuncSwitch = PrefsHelper.getBoolean(context, "notification_func_all_switch", true) ? 1 : 0;
        int boostSwitch = PrefsHelper.isBoostSwitchOn(context) ? 1 : 0;
        int cleanSwitch = PrefsHelper.isCleanSwitchOn(context) ? 1 : 0;
        int cpuSwitch = PrefsHelper.isCpuSwitchOn(context) ? 1 : 0;
        int batterySwitch = PrefsHelper.isBatterySwitchOn(context) ? 1 : 0;
        int chargingSwitch = PrefsHelper.isChargingImproverSwitchOn(context) ? 1 : 0;

        int securityAllSwitch = PrefsHelper.getBoolean(context, "notification_Analysis_all_switch", true) ? 1 : 0;
        int uninstallSwitch = PrefsHelper.getBoolean(context, "uninstall_switch", true) ? 1 : 0;
        int securitySwitch = PrefsHelper.isAnalysisSwitch(context) ? 1 : 0;

        int toolSwitch = PrefsHelper.getBoolean(context, "notification_toolbar_all_switch", true) ? 1 : 0;
        int toolbarSwitch = PrefsHelper.getBoolean(context, "notification_toolbar", true) ? 1 : 0;

        int transferAllSwitch = PrefsHelper.getBoolean(context, "notification_transfer_all_switch", true) ? 1 : 0;
        int receiveSwitch = PrefsHelper.getBoolean(context, "notification_receive_switch", true) ? 1 : 0;
        int sendSwitch = PrefsHelper.getBoolean(context, "notification_transfer_switch", true) ? 1 : 0;
        int ongoingSwitch = PrefsHelper.getBoolean(context, "notification_ongoing_switch", true) ? 1 : 0;

        // The property is 16 characters of 0 or 1, and each position has its own meaning in this
        // exact order. Reordering changes what every earlier value meant; a new switch goes at the
        // end. Switches read with getBoolean give 1 when never stored.
        String notifyProperty = new StringBuffer(String.valueOf(allSwitch))
                .append(allFuncSwitch)
                .append(boostSwitch)
                .append(cleanSwitch)
                .append(cpuSwitch)
                .append(batterySwitch)
                .append(chargingSwitch)
                .append(securityAllSwitch)
                .append(uninstallSwitch)
                .append(securitySwitch)
                .append(toolSwitch)
                .append(toolbarSwitch)
                .append(transferAllSwitch)
                .append(receiveSwitch)
                .append(sendSwitch)
                .append(ongoingSwitch)
                .toString();

        Log.e("NotifyCompliance", "updateNotifyProperty: " + notifyProperty);
        // Replaces the whole notification_setting user property on each call. With every switch on
        // except notification_toolbar, the value is "1111111111101111".
        FirebaseEvent.getInstance().setUserProperty("notification_setting", notifyProperty);
    }

    /**
     * Uses the same API split as getPendingIntentFlagsCancelCurrent, but UPDATE_CURRENT keeps an
     * existing matching PendingIntent and replaces its extras.
     */
    public static int getPendingIntentFlagsUpdateCurrent() {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            // Android 6.0 (API 23)
            flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        return flags;
    }

    /**
     * Adds one to notify_show_count, starting from 0 when the key is unset.
     */
    public static void incrementNotifyShowCount(Context context) {
        long count = PrefsHelper.getLong(context, "notify_show_count", 0);
        PrefsHelper.setLong(context, "notify_show_count", ++count);
    }

    /**
     * Redraws each placed phone-status widget instance, one updateWidget call per id.
     */
    public static void refreshPhoneStatusWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context, PhoneStatusWidget.class);
        int[] ids = manager.getAppWidgetIds(name);
        if (ids.length > 0) {
            for (int id : ids) {
                PhoneStatusWidget.updateWidget(context, manager, id);
            }
        }
    }

    /**
     * Below Android O it asks the launcher through the legacy INSTALL_SHORTCUT broadcast with
     * duplicate set to false. From O on it requests a pinned shortcut whose id is name itself, so
     * two calls with the same name target the same id. A missing ShortcutManager makes the O path
     * a no-op. The pin request passes no callback, so the caller is not told whether the user
     * accepted.
     */
    public static void createShortcut(final Context context, String name, final int resId, Intent intent) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra("duplicate", false);
            // 快捷方式名称
            shortcut.putExtra("android.intent.extra.shortcut.NAME", name);
            // 快捷方式图标
            shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", Intent.ShortcutIconResource.fromContext(context, resId));
            // 快捷方式关联的Intent
            shortcut.putExtra("android.intent.extra.shortcut.INTENT", intent);
            context.sendBroadcast(shortcut);
        } else {
            ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            if (shortcutManager == null) {
                return;
            }

            ShortcutInfo secondShortcut = new ShortcutInfo.Builder(context, name)
                    .setShortLabel(name)
                    .setIcon(Icon.createWithResource(context, resId))
                    .setIntent(intent)
                    .setLongLabel(name)
                    .build();
            shortcutManager.requestPinShortcut(secondShortcut,
                    null);
        }
    }

    /**
     * Publishes the same stored switch type that isCpuCoolerAvailable reads, as text, and sends
     * "0" when the key is unset.
     */
    public static void reportCoolerState(Context context) {
        int state = PrefsHelper.getInt(context, "cpu_fun_switch_type", 0);
        FirebaseEvent.getInstance().setUserProperty("saver_cooler_state", String.valueOf(state));
    }

    /**
     * Converts Celsius to Fahrenheit: 40 gives 1.8 × 40 + 32 = 104.
     */
    public static float toFahrenheit(float cpuTemperature) {
        return 1.8f * cpuTemperature + 32;
    }

    /**
     * ONE_SHOT lets the PendingIntent be sent only once; FLAG_IMMUTABLE is added from API 23, as
     * in the other flag helpers.
     */
    public static int getPendingIntentFlagsOneShot() {
        int flags = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            // Android 6.0 (API 23)
            flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flags = PendingIntent.FLAG_ONE_SHOT;
        }
        return flags;
    }

    /**
     * 发送邮件
     *
     * @param context
     * @param rate
     * @param isFahrenheit
     */
    public static void sendFeedbackEmail(Context context, float rate, boolean isFahrenheit) {
        // Opens a mail app with a mailto: SENDTO intent addressed to the feedback_email string
        // resource. The body comes from FeedbackUtils with <br/> line breaks.
        // DeviceUtils.useRawHtmlText decides whether it is sent as raw HTML or converted through
        // Html.fromHtml. NEW_TASK lets the activity start from a context that is not an Activity.
        try {
            String title = AppUtil.getAppName(context) + "  Feedback";
            Intent localIntent = new Intent(Intent.ACTION_SENDTO);
            localIntent.setType("text/html")
                    .setData(Uri.parse("mailto:"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    .putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.feedback_email)});
            final String text = FeedbackUtils.buildFeedbackText(context, rate, isFahrenheit, "<br/>");
            if (DeviceUtils.useRawHtmlText(context)) {
                localIntent.putExtra(Intent.EXTRA_TEXT, text);
            } else {
                localIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
            }

            // resolveActivity returns null when no app handles the intent. In that case nothing
            // starts and no ActivityNotFoundException is raised; any other exception is swallowed
            // below.
            if (localIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(localIntent);
            }
        } catch (Exception ev) {
            //ignore
        }
    }

    /**
     * Redraws each placed storage widget instance, one updateWidget call per id.
     */
    public static void refreshStorageWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context, StorageUseWidget.class);
        int[] ids = manager.getAppWidgetIds(name);
        if (ids.length > 0) {
            for (int id : ids) {
                StorageUseWidget.updateWidget(context, manager, id);
            }
        }
    }

    /**
     * Measures with UNSPECIFIED in both directions so the view takes its own desired size, lays it
     * out at the origin, then renders it into the view's drawing cache and returns that bitmap. A
     * null view returns null before any of this.
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        view.measure(View.MeasureSpec.makeMeasureSpec
                        (0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * 刷新温度widget
     *
     * @param context
     */
    public static void refreshTemperatureWidgets(Context context) {
        // Redraws each placed temperature widget instance, one updateWidget call per id.
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName name = new ComponentName(context, TemperatureUseWidget.class);
        int[] ids = manager.getAppWidgetIds(name);
        if (ids.length > 0) {
            for (int id : ids) {
                TemperatureUseWidget.updateWidget(context, manager, id);
            }
        }
    }

    /**
     * Uses the system display density and truncates toward zero: 10 dp at density 2.75 gives 27
     * px, not 28.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Runs only while the stored group is negative. The draw is 0 or 1; it is stored before the
     * event is logged and reported as A or B. who is old_users when getLastUpdateTime finds an
     * update since the first install and new_users otherwise, so an install that has only ever had
     * one version counts as new.
     */
    public static void recordFirstOpenGroup(final Context context) {
        int firstOpenGroup = PrefsHelper.getFirstOpenGroup(context);
        // 非第一次运行
        if (firstOpenGroup >= 0) {
            return;
        }
        Map<String, String> param = new HashMap<>();

        int group = new Random().nextInt(2);
        PrefsHelper.setFirstOpenGroup(context, group);
        String groupStr = null;
        switch (group) {
            case 0:
                groupStr = "A";
                break;
            case 1:
                groupStr = "B";
                break;
            case 2:
                groupStr = "C";
                break;
            case 3:
                groupStr = "D";
                break;
        }
        // 新老用户
        String usersStr = (getLastUpdateTime(context) > 0) ? "old_users" : "new_users";

        param.put("group", groupStr);
        param.put("who", usersStr);
        Analytics.logEvent(context, "new_and_old_users_first_open", param);
    }

    /**
     * Walks the groups in HiboardManager order and collects one AppItem per package. It skips null
     * entries, apps without a component, this app itself and any package already added, so an app
     * listed in two groups appears once, at its first group's position. The label is set only when
     * the app carries ApplicationInfo, and the icon comes from getIcon(480).
     */
    public static List<AppItem> getHiboardAppList(Context context) {
        List<HiboardGroup> allGroup = HiboardManager.getInstance(context).getGroups();
        String packageName = context.getPackageName();
        List<String> namelist = new ArrayList<>();
        List<AppItem> applist = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (HiboardGroup group : allGroup) {
            List<HiboardApp> list = HiboardQuery.getInstance(context).queryApps(null, group);
            if (list == null || list.isEmpty()) {
                continue;
            }
            for (HiboardApp app : list) {
                if (app == null) {
                    continue;
                }
                ComponentName item = app.getComponentName();
                if (item == null) {
                    continue;
                }
                String currPackageName = item.getPackageName();
                if (TextUtils.equals(currPackageName, packageName)) {
                    continue;
                }
                if (namelist.contains(currPackageName)) {
                    continue;
                }
                AppItem appItem = new AppItem();
                if (pm != null) {
                    if (app.getAppInfo() != null) {
                        String label = app.getAppInfo().loadLabel(pm).toString();
                        appItem.setLabel(label);
                    }
                }
                appItem.setIcon(app.getIcon(480));
                appItem.setPackageName(currPackageName);
                applist.add(appItem);
                namelist.add(currPackageName);
            }
        }
        return applist;

    }

    /**
     * Sets User_Group to A, B or C from the stored first-open group checks and leaves the property
     * unchanged when none match. Notification switches are reported only for users
     * isNewVersionUser counts as new, while the cooler state is reported for everyone.
     */
    public static void reportUserGroup(final Context context) {

        String group = null;
        if (PrefsHelper.isFirstOpenGroupIndex0(context)) {
            group = "A";
        } else if (PrefsHelper.isFirstOpenGroupIndex1(context)) {
            group = "B";
        } else if (PrefsHelper.isFirstOpenGroupIndex2(context)) {
            group = "C";
        }
        if (!TextUtils.isEmpty(group)) {
            FirebaseEvent.getInstance().setUserProperty("User_Group", group);
        }

        if (DeviceStateUtils.isNewVersionUser(context)) {
            reportNotifyProperty(context);
        }

        reportCoolerState(context);
    }

    /**
     * Returns -1 when the package lookup fails. isNewVersionUser treats 0 or less as missing and
     * tries another source, while isCpuCoolerAvailable compares the value as it is.
     */
    public static long getFirstInstallTime(Context context) {
        long firstInstallTime = -1;
        PackageManager p = context.getPackageManager();
        try {
            PackageInfo info = p.getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = info.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return firstInstallTime;
    }

    /**
     * 刷新扫描权限状态
     *
     * @param context
     */
    public static void refreshCleanerState(final Context context) {
        // Refreshes the permission state first so hasPermission reads the current value. The
        // granted mark is written once and is not cleared here if permission is later lost.
        ScanPermissionHelper.refresh(context);
        if (ScanPermissionHelper.hasPermission(context)) {
            if (!PrefsHelper.isAccessGranted(context)) {
                PrefsHelper.markAccessGranted(context);
            }
        }
    }

    /**
     * Does the same lookup as getFirstInstallTime, then sets hour, minute and second to zero in
     * the default time zone, so an install at 15:42:10 yields 00:00:00 of that day. Returns -1
     * when the lookup fails.
     */
    public static long getFirstInstallDay(Context context) {
        long firstInstallDay = -1;
        PackageManager p = context.getPackageManager();
        try {
            PackageInfo info = p.getPackageInfo(context.getPackageName(), 0);
            long firstInstallTime = info.firstInstallTime;
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(firstInstallTime);
            calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            firstInstallDay = calendar.getTimeInMillis();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return firstInstallDay;
    }

    /**
     * Upper-cases only the first character with the default locale and keeps the rest as given:
     * "hello" becomes "Hello", "a" becomes "A", and null or empty becomes "".
     */
    public static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        char[] arr = s.toCharArray();
        if (arr.length == 1) {
            return s.toUpperCase();
        }

        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * A result of 0 means either no update since the first install or a failed lookup.
     * recordFirstOpenGroup treats any positive value as the mark of an old user.
     */
    public static long getLastUpdateTime(Context context) {
        long lastUpdateTime = 0;
        PackageManager p = context.getPackageManager();
        try {
            PackageInfo info = p.getPackageInfo(context.getPackageName(), 0);
            // 安装时间与首次安装时间不一致，表示更新过
            if (info.lastUpdateTime != info.firstInstallTime) {
                lastUpdateTime = info.lastUpdateTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    /**
     * BATTERY_PROPERTY_CAPACITY is the remaining charge as a percentage. The method also returns 0
     * when the BatteryManager service is unavailable.
     */
    public static int getBatteryLevel(Context context) {
        int level = 0;
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (batteryManager != null) {
            level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        return level;
    }

    /**
     * A bitmap drawable hands back its own bitmap. A vector drawable is drawn once onto a new
     * ARGB_8888 bitmap of its intrinsic size. Any other drawable type, or a null drawable, gives
     * null.
     */
    public static Bitmap getDrawableBitmap(Context context, @DrawableRes int id) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Runs cat on thermal zone 0 in a child process, waits for it to exit, then parses the first
     * line, divides it by 1000 and rounds half-up to one decimal: "45678" gives 45.678 and then
     * 45.7. Empty output, a parse failure or any exception leaves the result at 0. The finally
     * block destroys the process whenever one was started.
     */
    public static float getCpuTemperature() {
        Process process = null;
        float temperature = 0;
        try {
            process = Runtime.getRuntime().exec("cat sys/class/thermal/thermal_zone0/temp");
            process.waitFor();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            if (line != null) {
                temperature = Float.parseFloat(line) / 1000.0f;
                BigDecimal bdDec = new BigDecimal(temperature);
                bdDec = bdDec.setScale(1, BigDecimal.ROUND_HALF_UP);
                temperature = bdDec.floatValue();
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return temperature;
    }

    // 转为日期格式
    public static String formatDate(long time) {
        // The pattern yyyyMMdd, in the default locale and time zone, gives eight digits with no
        // separators: year, then month, then day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(time);
    }

    /**
     * Returns "free" for every context; the argument is not read.
     */
    public static String getVersionType(Context context) {
        return "free";
    }

    /**
     * 获取屏幕宽度
     */
    public static int getDisplayWidth(Context activity) {
        // Returns -1 for a null context or when no default display is available. Otherwise it
        // returns the display width in pixels from Display.getWidth, and unlike getScreenWidth it
        // works with any Context.
        if (activity == null)
            return -1;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        if (display == null)
            return -1;
        return display.getWidth();
    }

    /**
     * 获取View在屏幕上的位置，返回共享数组
     */
    public static int[] getLocationOnScreen(View view) {
        // A null view leaves the shared array as it was, so the caller receives the previous
        // call's coordinates, or 0, 0 if there were none.
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    /**
     * 设置桌面图标长按的动态快捷方式
     */
    public static void setupDynamicShortcuts(Context context) {
        // Dynamic shortcuts need API 25, so below that the method does nothing. Every shortcut
        // opens NotifySplashActivity with the same action, come_from set to "shortcut" (which
        // isFromNotificationSource accepts) and a type code that selects the feature.
        // setDynamicShortcuts replaces the full set on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            Intent mediaIntent = new Intent(context, NotifySplashActivity.class);
            mediaIntent.setAction("best.action.notifysplash");
            mediaIntent.putExtra("come_from", "shortcut");
            mediaIntent.putExtra("type", 10);
            // Shortcut ids are fixed strings, so repeated calls update the same entries instead of
            // adding new ones.
            ShortcutInfo mediaShortcut = new ShortcutInfo.Builder(context, "medias")
                    .setShortLabel(context.getString(R.string.recent_media))
                    .setIntent(mediaIntent)
                    .setIcon(Icon.createWithResource(context, R.drawable.shortcut_file))
                    .build();

            Intent securityIntent = new Intent(context, NotifySplashActivity.class);
            securityIntent.setAction("best.action.notifysplash");
            securityIntent.putExtra("needscan", true);
            securityIntent.putExtra("come_from", "shortcut");
            securityIntent.putExtra("type", 3);
            new ShortcutInfo.Builder(context, "security")
                    .setShortLabel(context.getString(R.string.install_app_scanning))
                    .setIntent(securityIntent)
                    .setIcon(Icon.createWithResource(context, R.drawable.shortcut_security))
                    .build();

            // Read once and used by both branches below, so the published list matches the switch
            // state at this moment.
            boolean cpuCoolerAvailable = isCpuCoolerAvailable(context);
            ShortcutInfo batteryShortcut = null;
            ShortcutInfo cpuShortcut;
            if (!cpuCoolerAvailable) {
                Intent cpuIntent = new Intent(context, NotifySplashActivity.class);
                cpuIntent.putExtra("come_from", "shortcut");
                cpuIntent.setAction("best.action.notifysplash");
                cpuIntent.putExtra("FROM", "cpu_cooler");
                cpuIntent.putExtra("needscan", true);
                cpuIntent.putExtra("type", 1);
                cpuShortcut = new ShortcutInfo.Builder(context, "cpu")
                        .setShortLabel(context.getString(R.string.cpu_cooler))
                        .setIntent(cpuIntent)
                        .setIcon(Icon.createWithResource(context, R.drawable.shortcut_cpu))
                        .build();

                Intent batteryIntent = new Intent(context, NotifySplashActivity.class);
                batteryIntent.putExtra("come_from", "shortcut");
                batteryIntent.setAction("best.action.notifysplash");
                batteryIntent.putExtra("FROM", "battery_saver");
                batteryIntent.putExtra("needscan", true);
                batteryIntent.putExtra("type", 1);
                batteryShortcut = new ShortcutInfo.Builder(context, "battery")
                        .setShortLabel(context.getString(R.string.battery_saver_txt))
                        .setIntent(batteryIntent)
                        .setIcon(Icon.createWithResource(context, R.drawable.shortcut_battery))
                        .build();
            } else {
                cpuShortcut = null;
            }

            Intent boostIntent = new Intent(context, NotifySplashActivity.class);
            boostIntent.putExtra("come_from", "shortcut");
            boostIntent.setAction("best.action.notifysplash");
            boostIntent.putExtra("FROM", "phone_boost");
            boostIntent.putExtra("needscan", true);
            boostIntent.putExtra("type", 1);
            ShortcutInfo boostShortcut = new ShortcutInfo.Builder(context, "phoneboost")
                    .setShortLabel(context.getString(R.string.custom_screen_boost))
                    .setIntent(boostIntent)
                    .setIcon(Icon.createWithResource(context, R.drawable.shortcut_boost))
                    .build();

            Intent cleanIntent = new Intent(context, NotifySplashActivity.class);
            cleanIntent.putExtra("come_from", "shortcut");
            cleanIntent.setAction("best.action.notifysplash");
            cleanIntent.putExtra("type", 2);
            ShortcutInfo cleanShortcut = new ShortcutInfo.Builder(context, "clean")
                    .setShortLabel(context.getString(R.string.custom_screen_clean))
                    .setIntent(cleanIntent)
                    .setIcon(Icon.createWithResource(context, R.drawable.shortcut_clean))
                    .build();

            // When isCpuCoolerAvailable is true, the list holds media, clean and boost. Otherwise
            // battery and cpu are appended, and both are non-null in that case because the branch
            // above built them.
            if (cpuCoolerAvailable) {
                shortcutManager.setDynamicShortcuts(Arrays.asList(mediaShortcut, cleanShortcut, boostShortcut));
            } else {
                shortcutManager.setDynamicShortcuts(Arrays.asList(mediaShortcut, cleanShortcut, boostShortcut,
                        batteryShortcut, cpuShortcut));
            }
        }
    }

    /**
     * 是否亮屏
     */
    public static boolean isScreenOn(Context context) {
        // Reports whether the device is interactive. isSafeToShowPopup refuses popups when this
        // returns false.
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return mPowerManager.isScreenOn();
    }

    /**
     * 是否被锁屏
     */
    public static boolean isScreenLocked(Context context) {
        // Returns true while the keyguard is locked, which makes isSafeToShowPopup return false.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.isKeyguardLocked();
    }

    /**
     * 是否是debug模式
     */
    public static boolean isDebuggable(Context context) {
        // Reads FLAG_DEBUGGABLE from this package's ApplicationInfo, so the result reflects the
        // build's debuggable setting, not whether a debugger is attached.
        return (context.getApplicationInfo() != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

    }

    /**
     * Skip-ads mode: the boost pages show their interstitial before cleaning rather than after it,
     * and let the user confirm the scan list. Set by the "skip_ads_mode" switch; off by default.
     */
    public static boolean isSkipAdsMode(Context context) {
        return PrefsHelper.getBoolean(context, "skip_ads_mode", false);
    }

    /**
     * 是否是从外部入口进入App
     */
    public static boolean isFromNotificationSource(String comeFrom) {
        // Does an exact, case-sensitive match against a fixed list of entry sources; null or empty
        // gives false. The list includes "shortcut", the come_from value set by
        // setupDynamicShortcuts. A new entry source counts only once its string is added here.
        if (TextUtils.isEmpty(comeFrom)) {
            return false;
        }
        return comeFrom.equals("from_notification_booster")
                || comeFrom.equals("from_notification_clean")
                || comeFrom.equals("from_notification_cpu")
                || comeFrom.equals("from_notification_saver")
                || comeFrom.equals("from_notification_security")
                || comeFrom.equals("pop_from_boost")
                || comeFrom.equals("pop_from_charge")
                || comeFrom.equals("pop_from_clean")
                || comeFrom.equals("pop_from_cpu")
                || comeFrom.equals("pop_from_saver")
                || comeFrom.equals("pop_from_security")
                || comeFrom.equals("pop_from_uninstall")
                || comeFrom.equals("from_out_app")
                || comeFrom.equals("deeplink")
                || comeFrom.equals("shortcut")
                || comeFrom.equals("widget1")
                || comeFrom.equals("widget2")
                || comeFrom.equals("widget3")
                || comeFrom.equals("widget4")
                || comeFrom.equals("widget5")
                || comeFrom.equals("fcm_notice")
                ;
    }

    public static boolean isImageFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Compares the lower-cased path, so "IMG.JPG" and "a.Jpeg" match while ".gif" or a path
        // without an extension does not. Only the ending is checked, not the file content.
        if (path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpg")
                || path.toLowerCase().endsWith(".jpeg")) {
            return true;
        }
        return false;
    }

    /**
     * 是否是新版本用户
     */
    public static boolean isNewVersionUser(Context context) {
        // A null context counts as new. The first-installed version code stored by
        // recordAppVersion decides first: codes below 159 are old, and 159 and up are new.
        if (context == null) {
            return true;
        }
        long firstInstalledVersion = PrefsHelper.getLong(context, "real_installed_version_code", 0);
        if (firstInstalledVersion > 0) {
            if (firstInstalledVersion < 159) {
                return false;
            } else {
                return true;
            }
        }
        // Without a recorded version, the install time comes from PackageManager, or from
        // AppUseInfo when that gives 0 or -1. A value that is still negative means old.
        long longInstTime = getFirstInstallTime(context);
        if (longInstTime <= 0) {
            longInstTime = AppUseInfo.getInstance().getInstallTime();

        }
        if (longInstTime < 0) {
            return false;
        }

        // Compares the install time in whole seconds against a fixed threshold. Only a strictly
        // greater value counts as new, so a time exactly at the threshold counts as old.
        boolean isHigher315 = (longInstTime / 1000) > 1645200000L;
        if (isHigher315) {
            return true;
        }
        return false;

    }

    /**
     * True only for a non-null list with at least one element.
     */
    public static boolean isNotEmpty(List data) {
        return data != null && data.size() > 0;
    }
}
