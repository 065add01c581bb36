/*
 * Runs one reminder pass for each delivered command, on the IntentService worker thread, without
 * reading the command. The pass exits early when function notifications are not allowed, or, for
 * new-version users, when either the all-notifications switch or the display-home flag is off. It
 * then tries reminders in a fixed order (CPU, high memory, daily boost, battery, junk clean,
 * security) and stops after the first one whose switch and cooldowns let it through. On Android 9
 * and below, for older-version users, a reminder opens RemindActivity; otherwise ReminderNotifier
 * posts it with the same type number. When no reminder fires, the pass logs one-off device
 * analytics and sends an update command.
 */
package com.pririvo.mvp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import com.pririvo.app.reminder.ReminderNotifier;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.CleanApplication;
import com.pririvo.analytics.Analytics;
import com.pririvo.language.LanguageHelper;
import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.mvp.ui.hiboard.helper.StorageUtils;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.prefs.PrefsHelper;

public class TimeTickerService extends IntentService {
    /**
     * The cooldown most reminders use: 3 hours, or 10800 seconds.
     */
    public int minIntervalSeconds = 60 * 60 * 3;    // 3 hours seconds
    /**
     * Seconds per minute; the receiver multiplies it by 20 and by 1000 to get its 20-minute mark.
     */
    public static int minuteUnit = 60;
    public static int hourSeconds = 60 * 60;    // 1 hour seconds
    /**
     * 86400 seconds. The receiver scales it by 1000 and by 3 or 7 in int arithmetic; the largest
     * result, 604,800,000, still fits in an int.
     */
    public static int daySeconds = 60 * 60 * 24;    // 1 day seconds
    /**
     * The CPU reminder can fire when getCpuTemperature is at or above this value.
     */
    private int cpuTemperatureThreshold = 40;
    /**
     * A percent, compared with memory usage multiplied by 100.
     */
    private int boostMemoryThreshold = 70;
    /**
     * The battery-saver reminder can fire when getReceiverValue is at or below this value.
     */
    private int batteryThreshold = 32;
    /**
     * Set to the service itself in onCreate, which the framework calls before any command is
     * handled.
     */
    private Context context;

    public TimeTickerService() {
        super("TimeTickService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Every delivery runs the same pass, because the intent is never read.
        showReminder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the app's language setting, so strings this service loads
        // use that language.
        super.attachBaseContext(LanguageHelper.applyLanguage(base));
    }

    private void showReminder() {
        // In seconds, not milliseconds. Each cooldown below subtracts a stored time from this
        // value and compares the result with the second-based fields.
        long now = System.currentTimeMillis() / 1000;
        boolean allowedShowPopup = DeviceStateUtils.shouldShowFunctionNotification(this.context);
        if(!allowedShowPopup){
            return;
        }
        boolean isAllSwitchFlag = PrefsHelper.getBoolean(this, "notification_all_switch",true);
        boolean isDisplayFlag = PrefsHelper.getBoolean(this.context, "is_display_home",false);
        boolean installVerOverCompliance = DeviceStateUtils.isNewVersionUser(this.context);
        boolean isSameSystem = DeviceStateUtils.isCpuCoolerAvailable(this.context);
        // Older-version users skip these two switch checks entirely.
        if(installVerOverCompliance){
            if(!isAllSwitchFlag)
                return;
            if(!isDisplayFlag)
                return;
        }

        float cpuTemperature = DeviceStateUtils.getCpuTemperature();
        boolean isCpuTemperatureAppropriate = DeviceStateUtils.isComfortableTemperature(cpuTemperature);
        // The required gap since getCpuCdTime is 10800 s when the temperature is comfortable and
        // 86400 s otherwise. For example, at a comfortable 45, the test 45 >= 40 passes, so 3 h
        // must have passed since getCpuCdTime and 1 h since getCpuTime. A true isSameSystem
        // (cooler available) suppresses this reminder and the battery one.
        long nextCpuPushRequiredTime = isCpuTemperatureAppropriate ? minIntervalSeconds : TimeTickerService.daySeconds;
        if (!isSameSystem && PrefsHelper.isCpuSwitchOn(this.context) && (cpuTemperature >= cpuTemperatureThreshold || !isCpuTemperatureAppropriate) && (now - PrefsHelper.getCpuCdTime(this.context)) >= nextCpuPushRequiredTime && (now - PrefsHelper.getCpuTime(this.context)) >= hourSeconds) {
            Analytics.logEvent(this.context, "notice_cpucooler");
            try {
                // The activity path runs only on Android 9 or below for older-version users; every
                // other case posts a notification. Each reminder below uses the same split.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance){
                    Intent remindIntent = new Intent(this.context, RemindActivity.class);
                    remindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    remindIntent.putExtra("reminder_type", 0);
                    this.context.startActivity(remindIntent);
                    NotificationUiService.sendUpdateIcon(this.context, "update", "cpu", true);
                    Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(true));
                } else {
                    ReminderNotifier.getInstance().showRemindNotification(this.context, 0);
                }
                // These three records run only if showing did not throw, so a failure leaves them
                // unchanged.
                PrefsHelper.setLastNotifyNow(this.context);
                PrefsHelper.recordNotificationShown(this.context);
                DeviceStateUtils.incrementNotifyShowCount(this.context);
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(false));
            }
            return;
        }

        // For example, a usage of 0.72 gives 72, which meets the threshold of 70. A usage of 0.69
        // gives 69 and falls through to the daily boost check.
        float usage = DeviceStateUtils.getMemoryUsage(this);
        // Memory reminder: usage (a fraction, 0-1) of at least boostMemoryThreshold percent, 3 h
        // since the boost cooldown, and 1 h since getBoostTime.
        if (PrefsHelper.isBoostSwitchOn(this.context) && usage * 100 >= boostMemoryThreshold && (now - PrefsHelper.getBoostCdTime(this.context)) >= minIntervalSeconds && (now - PrefsHelper.getBoostTime(this.context)) >= hourSeconds) {
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance){
                    Intent remindIntent = new Intent(this.context, RemindActivity.class);
                    remindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    remindIntent.putExtra("reminder_type", 2);
                    this.context.startActivity(remindIntent);
                    NotificationUiService.sendUpdateIcon(this.context, "update", "boost", true);
                    Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(true));
                } else {
                    ReminderNotifier.getInstance().showRemindNotification(this.context, 2);
                }
                PrefsHelper.setLastNotifyNow(this.context);
                PrefsHelper.recordNotificationShown(this.context);
                DeviceStateUtils.incrementNotifyShowCount(this.context);
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(false));
            }
            return;
        }

        // Fires regardless of memory usage once a full day (86400 s) has passed since both
        // getBoostCd2Time and getBoostTime. It is reached only when the high-memory reminder above
        // did not fire.
        if (PrefsHelper.isBoostSwitchOn(this.context) && (now - PrefsHelper.getBoostCd2Time(this.context)) >= daySeconds && (now - PrefsHelper.getBoostTime(this.context)) >= daySeconds) {
            Analytics.logEvent(this.context,"notice_boost");
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance){
                    Intent remindIntent = new Intent(this.context, RemindActivity.class);
                    remindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    remindIntent.putExtra("reminder_type", 1);
                    this.context.startActivity(remindIntent);
                    NotificationUiService.sendUpdateIcon(this.context, "update", "boost", true);
                    Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(true));
                } else {
                    ReminderNotifier.getInstance().showRemindNotification(this.context, 1);
                }
                PrefsHelper.setLastNotifyNow(this.context);
                PrefsHelper.recordNotificationShown(this.context);
                DeviceStateUtils.incrementNotifyShowCount(this.context);
            } catch (Exception e) {
                e.printStackTrace();
                Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(false));
            }
            return;
        }

        // The same gate as the CPU reminder: the battery reminder is skipped when a CPU cooler is
        // available.
        if (!isSameSystem) {
            int batteryNowValue = CleanApplication.getInstance().getReceiverValue();
            // For example, a value of 30 (at most 32), with 3 h since the battery cooldown and 1 h
            // since getBatteryTime, shows reminder type 4.
            if (PrefsHelper.isBatterySwitchOn(this.context) && batteryNowValue <= batteryThreshold && (now - PrefsHelper.getBatteryCdTime(this.context)) >= minIntervalSeconds && (now - PrefsHelper.getBatteryTime(this.context)) >= hourSeconds) {
                Analytics.logEvent(this.context,"notice_saver");
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance){
                        Intent remindIntent = new Intent(this.context, RemindActivity.class);
                        remindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        remindIntent.putExtra("reminder_type", 4);
                        this.context.startActivity(remindIntent);
                        NotificationUiService.sendUpdateIcon(this.context, "update", "battery", true);
                        Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(true));
                    } else {
                        ReminderNotifier.getInstance().showRemindNotification(this.context, 4);
                    }
                    PrefsHelper.setLastNotifyNow(this.context);
                    PrefsHelper.recordNotificationShown(this.context);
                    DeviceStateUtils.incrementNotifyShowCount(this.context);
                } catch (Exception e) {
                    e.printStackTrace();
                    Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(false));
                }
                return;
            }
        }

        // The junk reminder needs two days (172800 s) since getCleanTime and 3 h since
        // getCleanCd2Time.
        if(PrefsHelper.isCleanSwitchOn(this.context) && (now - PrefsHelper.getCleanTime(this.context)) >= TimeTickerService.daySeconds * 2 && (now - PrefsHelper.getCleanCd2Time(this.context)) >= minIntervalSeconds){
            Analytics.logEvent(this.context,"notice_cleanjunk");
            try {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance){
                    Intent remindIntent = new Intent(this.context, RemindActivity.class);
                    remindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    remindIntent.putExtra("reminder_type", 6);
                    this.context.startActivity(remindIntent);
                    NotificationUiService.sendUpdateIcon(this.context, "update", "junk", true);
                }else {
                    ReminderNotifier.getInstance().showRemindNotification(this.context, 6);
                }
                // Unlike the other reminders, this one logs the show event on both the activity
                // path and the notification path.
                Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(true));
                PrefsHelper.setLastNotifyNow(this.context);
                PrefsHelper.recordNotificationShown(this.context);
                DeviceStateUtils.incrementNotifyShowCount(this.context);
            }catch (Exception e){
                e.printStackTrace();
                Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(false));
            }
            return;
        }

        // Only older-version users reach the security reminder. Inside it, the path therefore
        // depends on the Android version alone: the notification is used only above Android 9.
        if (!installVerOverCompliance && PrefsHelper.isSecuritySwitchOn(this.context) && (now - PrefsHelper.getSecurityTime(this.context)) >= TimeTickerService.daySeconds * 2 && (now - PrefsHelper.getSecurityCdTime(this.context)) >= minIntervalSeconds){
            Analytics.logEvent(this.context,"notice_security");
            try {
                Log.e("dev","installVerOverCompliance" +installVerOverCompliance);
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance){
                    Intent remindIntent = new Intent(this.context, RemindActivity.class);
                    remindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    remindIntent.putExtra("reminder_type", 7);
                    this.context.startActivity(remindIntent);
                    Analytics.logEventWithParam(this.context, "notice_show", "show", String.valueOf(true));
                }else {
                    ReminderNotifier.getInstance().showRemindNotification(this.context, 7);
                }
                PrefsHelper.setLastNotifyNow(this.context);
                PrefsHelper.recordNotificationShown(this.context);
                DeviceStateUtils.incrementNotifyShowCount(this.context);
            }catch (Exception e){
                e.printStackTrace();
                Analytics.logEventWithParam(this.context,"notice_show","show",String.valueOf(false));
            }
            return;
        }

        // Reached only when no reminder fired. Usage of 0.7 or more counts toward a daily tally,
        // which restarts at 1 with a new window start once isOlderThanOneDay reports the stored
        // start as more than a day old.
        float memoryPercent = DeviceStateUtils.getMemoryUsage(this);
        if(memoryPercent >= 0.7f){
            if(DeviceStateUtils.isOlderThanOneDay(PrefsHelper.getLastMemoryOver80Time(this.context))){
                // This timestamp is in milliseconds, while now above is in seconds.
                PrefsHelper.setLastMemoryOver80Time(this.context,System.currentTimeMillis());
                PrefsHelper.setMemoryOver80TimesOneDay(this.context,1);
            }else {
                int memoryOver80TimesOneDay = PrefsHelper.getMemoryOver80TimesOneDay(this.context);
                // The pre-increment stores and tests the new count. For example, a stored 2
                // becomes 3 and logs memory_3oneday; counts of 4 and up do not log again until the
                // window restarts.
                PrefsHelper.setMemoryOver80TimesOneDay(this.context,++memoryOver80TimesOneDay);
                if(memoryOver80TimesOneDay == 3){
                    Analytics.logEvent(this.context,"memory_3oneday");
                }
            }
        }
        float storagePercent = StorageUtils.getStoragePercent(this.context);
        // Logged at most once, guarded by the stored flag, when the storage percent is below 0.3.
        if(!PrefsHelper.getSendStorageLowEvent(this.context) && storagePercent < 0.3f){
            Analytics.logEvent(this.context,"storage_30");
            PrefsHelper.setSendStorageLowEvent(this.context,true);
        }

        // 4L forces long arithmetic. 4*1024*1024*1024 is 4,294,967,296, which would wrap to 0 in
        // int arithmetic.
        if(!PrefsHelper.getSendMemoryLow4gEvent(this.context) && DeviceStateUtils.getTotalMemory(this) < 4L * 1024 * 1024 * 1024){
            Analytics.logEvent(this.context,"memory_low");
            PrefsHelper.setSendMemoryLow4gEvent(this.context,true);
        }
        // Sent only after a pass in which no reminder fired.
        NotificationUiService.sendCommand(this, "update");
    }

}
