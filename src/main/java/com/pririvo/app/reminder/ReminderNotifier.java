/*
 * Builds and posts the app's single reminder notification for a numeric reminder type (CPU, boost,
 * battery, junk, security, uninstall) or for charging. A public entry point cancels all of the
 * app's notifications, builds a full-screen PendingIntent, inflates a RemoteViews layout chosen by
 * device and user version, and has a bind method fill its texts, image and button actions.
 * postNotification then picks or creates a channel for the type and posts under id 101. The bind
 * methods store notificationText and pendingIntents in fields that postNotification reads
 * afterwards, so a bind step must run before each post. Each bind also records a per-type cooldown
 * time in preferences and logs analytics show events.
 */
package com.pririvo.app.reminder;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pririvo.R;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.app.utils.DeviceUtils;
import com.pririvo.analytics.Analytics;
import com.pririvo.common.Constants;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.mvp.ui.activity.ChargingImproverActivity;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.activity.RemindActivity;
import com.pririvo.notify.manager.ChannelHelper;

import java.util.HashMap;
import java.util.Locale;

/**
 * 通知栏提醒
 * 类型：
 * 0  CPU
 * 1  加速1
 * 2  加速2
 * 3  电量1
 * 4  电量2
 * 5  垃圾1
 * 6  垃圾2
 * 7  安全
 * 8  卸载
 * 10 充电
 */

public class ReminderNotifier {

    /**
     * Lazily created shared instance. It is volatile so the double-checked locking in getInstance
     * publishes a fully built object.
     */
    private static volatile ReminderNotifier instance = null;
    /**
     * Click stack for the positive button, written by each bind method and read again by
     * postNotification as the content intent on Android S and later. bindTypeViews resets it to
     * null first, so it stays null only for a type that matches no case.
     */
    private Intent[] pendingIntents;
    /**
     * Set to 1 or 2 by bindTypeViews for boost types 1 and 2 before buildSplashAndCleanIntentsFrom
     * reads it. It keeps its last value between calls, and its initial 0 yields the plain "boost"
     * click tag.
     */
    private int boostLevel;
    /**
     * Body text of the last bound reminder. postNotification uses it as the content text on
     * Android S and later, where the custom RemoteViews are not attached.
     */
    private String notificationText;

    /**
     * Builds the two-activity stack used with PendingIntent.getActivities: NotifySplashActivity
     * first and NotificationCleanActivity last, so the clean activity starts on top with the
     * splash beneath it. Both intents carry FLAG_ACTIVITY_NEW_TASK because they are started from
     * outside an activity.
     */
    private Intent[] buildSplashAndCleanIntents(Context context, int type, String from) {
        Intent splashIntent = new Intent(context, NotifySplashActivity.class);
        splashIntent.putExtra("type", type);
        splashIntent.putExtra("come_from", from);
        splashIntent.setSourceBounds(new Rect());
        splashIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);

        Intent cleanIntent = new Intent(context, NotificationCleanActivity.class);
        cleanIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        // Only type 4 tags the clean activity as coming from charge. bindChargingViews passes 4
        // with from "notice" on its old-version settings path.
        if (type == 4) {
            cleanIntent.putExtra("notify_clean_from", "charge");
        }
        String eventClick = "";

        // from is mapped to an index and then to a click tag. For example "pop_from_clean" gives
        // 2, then "clean". A from value with no case, such as "notice", leaves sourceType at -1,
        // and the tag stays "".
        int sourceType = -1;
        switch (from) {
            case "pop_from_boost":
                sourceType = 0;
                break;
            case "pop_from_charge":
                sourceType = 1;
                break;
            case "pop_from_clean":
                sourceType = 2;
                break;
            case "pop_from_cpu":
                sourceType = 3;
                break;
            case "pop_from_saver":
                sourceType = 4;
                break;
            case "pop_from_security":
                sourceType = 5;
                break;
            case "pop_from_uninstall":
                sourceType = 6;
                break;
        }
        switch (sourceType) {
            case 0:
                eventClick = "boost";
                break;
            case 1:
                eventClick = "charge";
                break;
            case 2:
                eventClick = "clean";
                break;
            case 3:
                eventClick = "cpu";
                break;
            case 4:
                eventClick = "saver";
                break;
            case 5:
                eventClick = "security";
                break;
            case 6:
                eventClick = "uninstall";
                break;
        }
        // The tag is always put, so the clean activity gets an empty string rather than no extra
        // when from matched nothing.
        cleanIntent.putExtra("key_event_click", eventClick);
        // The same value postNotification passes to notify as the notification id.
        cleanIntent.putExtra("notifyID", 101);
        return new Intent[]{splashIntent, cleanIntent};
    }

    /**
     * Like buildSplashAndCleanIntents, but it also puts a FROM extra on the splash intent and
     * takes the click tag from comeFrom directly. It does not set notify_clean_from on the clean
     * intent.
     */
    private Intent[] buildSplashAndCleanIntentsFrom(Context context, int type, String from, String comeFrom) {
        Intent splashIntent = new Intent(context, NotifySplashActivity.class);
        splashIntent.putExtra("type", type);
        splashIntent.putExtra("FROM", from);
        splashIntent.setSourceBounds(new Rect());
        splashIntent.putExtra("come_from", comeFrom);
        splashIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);

        Intent cleanIntent = new Intent(context, NotificationCleanActivity.class);
        String eventClick = "";
        switch (comeFrom) {
            case "pop_from_boost":
                // Boost tags depend on the boostLevel field. Type 1 sets it to 1, giving
                // "boost_1d"; type 2 sets it to 2, giving "boost_3h". Any other value gives
                // "boost".
                eventClick = boostLevel == 1 ? "boost_1d" : boostLevel == 2
                        ? "boost_3h" : "boost";
                break;
            case "pop_from_charge":
                eventClick = "charge";
                break;
            case "pop_from_clean":
                eventClick = "clean";
                break;
            case "pop_from_cpu":
                eventClick = "cpu";
                break;
            case "pop_from_saver":
                eventClick = "saver";
                break;
            case "pop_from_security":
                eventClick = "security";
                break;
            case "pop_from_uninstall":
                eventClick = "uninstall";
                break;
        }
        cleanIntent.putExtra("key_event_click", eventClick);
        cleanIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        cleanIntent.putExtra("notifyID", 101);
        return new Intent[]{splashIntent, cleanIntent};
    }

    /**
     * Stack used for the settings button: the splash intent always has type 7, and the clean
     * intent carries a notify_clean_from tag taken from from.
     */
    private Intent[] buildCleanIntents(Context context, String from) {
        Intent splashIntent = new Intent(context, NotifySplashActivity.class);
        splashIntent.putExtra("type", 7);
        splashIntent.putExtra("come_from", from);
        splashIntent.setSourceBounds(new Rect());
        splashIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);

        Intent cleanIntent = new Intent(context, NotificationCleanActivity.class);
        cleanIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        String comeFrom = "";
        // Two-step mapping, for example "pop_from_charge" gives 5 and then "charge".
        // "pop_from_security" has no case, so it would leave the tag as "".
        int type = -1;
        switch (from) {
            case "pop_from_charge":
                type = 5;
                break;
            case "pop_from_boost":
                type = 0;
                break;
            case "pop_from_clean":
                type = 1;
                break;
            case "pop_from_cpu":
                type = 2;
                break;
            case "pop_from_saver":
                type = 3;
                break;
            case "pop_from_uninstall":
                type = 4;
                break;
        }
        switch (type) {
            case 0:
                comeFrom = "boost";
                break;
            case 1:
                comeFrom = "clean";
                break;
            case 2:
                comeFrom = "cpu";
                break;
            case 3:
                comeFrom = "saver";
                break;
            case 4:
                comeFrom = "uninstall";
                break;
            case 5:
                comeFrom = "charge";
                break;
        }
        // No key_event_click extra is put here, unlike the two other stack builders.
        cleanIntent.putExtra("notify_clean_from", comeFrom);
        cleanIntent.putExtra("notifyID", 101);
        return new Intent[]{splashIntent, cleanIntent};
    }

    /**
     * Double-checked locking: the unsynchronized null check skips the lock once the instance
     * exists. The second check inside the lock stops two racing threads from both creating one.
     */
    public static ReminderNotifier getInstance() {
        if (instance == null) {
            synchronized (ReminderNotifier.class) {
                if (instance == null) {
                    instance = new ReminderNotifier();
                }
            }
        }
        return instance;
    }

    /**
     * Large-icon drawable for the Android S and later template, grouped the same way as the
     * channel switch in postNotification: 1 and 2 boost, 3 and 4 battery, 5 and 6 clean, 10
     * charging. Types 7 and 8, or any other value, return 0, so no large icon is set.
     */
    private int getBackgroundResource(int type) {
        int bgResId = 0;
        switch (type) {
            case 0:
                bgResId = R.drawable.notification_bg_cooldown_s;
                break;
            case 1:
            case 2:
                bgResId = R.drawable.notification_bg_boost_s;
                break;
            case 3:
            case 4:
                bgResId = R.drawable.notification_bg_battery_s;
                break;
            case 5:
            case 6:
                bgResId = R.drawable.notification_bg_clean_s;
                break;
            case 10:
                bgResId = R.drawable.notification_bg_charging_s;
                break;
        }
        return bgResId;
    }

    /**
     * Binds the charging layout. The positive button opens the splash and clean stack tagged
     * "charge", and the settings button gets a second stack. In the non-simple layout, the
     * negative button sends a broadcast to NotificationCleanReceiver. It also sets
     * notificationText and pendingIntents for postNotification, and logs a "charge" popup show.
     */
    private void bindChargingViews(Context context, RemoteViews remoteView, boolean isSimpleView, boolean isNewVersion) {
        pendingIntents = buildSplashAndCleanIntentsFrom(context, 1, "battery_saver",
                "pop_from_charge");
        // buildSplashAndCleanIntentsFrom always returns an array, so this check always passes
        // here.
        if (pendingIntents != null) {
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, pendingIntents,
                    DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
            remoteView.setOnClickPendingIntent(R.id.btn_positive_action, pendingIntent);
        }

        // RemoteViews actions apply in the order they are added. For new-version users, the button
        // texts set here are overwritten further down with close and reminder_button_battery.
        if (!isSimpleView) {
            Intent notifyIntent = new Intent(context, NotificationCleanReceiver.class);
            notifyIntent.putExtra("notifyID", 101);
            PendingIntent pendingNotifyIntent = PendingIntent.getBroadcast(context, 1,
                    notifyIntent, DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
            remoteView.setOnClickPendingIntent(R.id.btn_negative_action, pendingNotifyIntent);
            remoteView.setTextViewText(R.id.btn_positive_action,
                    context.getString(R.string.charging_improver));

            remoteView.setTextViewText(R.id.btn_negative_action,
                    context.getString(R.string.improve_later));

            // note:  notify text
            remoteView.setTextViewText(R.id.tv_notify_charging_title,
                    context.getString(R.string.charging_improver));
        }

        notificationText = context.getString(R.string.reminder_text_charging_compliance);
        // New-version users get the compliance text, and on Android P and later in the full layout
        // also an image. Older users get boost_charging_tip, which replaces the text assigned just
        // above.
        if (isNewVersion) {
            remoteView.setTextViewText(R.id.reminder_text, notificationText);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isSimpleView) {
                remoteView.setImageViewResource(R.id.reminder_image, R.mipmap.notification_bg_charge);
            }
            remoteView.setTextViewText(R.id.btn_negative_action,
                    context.getString(R.string.close));
            remoteView.setTextViewText(R.id.btn_positive_action,
                    context.getString(R.string.reminder_button_battery));
        } else {
            notificationText = context.getString(R.string.boost_charging_tip);
            remoteView.setTextViewText(R.id.reminder_text, notificationText);
            remoteView.setTextViewText(R.id.btn_positive_action,
                    context.getString(R.string.improve));
        }
        // Trace for old-version users: type 4 with from "notice" sets notify_clean_from to
        // "charge", and "notice" matches no source, so key_event_click is "". New-version users
        // get the type-7 splash and a clean intent tagged "charge".
        Intent[] settingIntents = isNewVersion ? buildCleanIntents(context, "pop_from_charge") :
                buildSplashAndCleanIntents(context, 4, "notice");
        // Request code 2 keeps this PendingIntent apart from the positive button's code 0.
        // PendingIntents with equal intents and equal request codes are treated as the same, and
        // extras do not count.
        PendingIntent clickSettingIntent = PendingIntent.getActivities(context, 2, settingIntents,
                DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
        remoteView.setOnClickPendingIntent(R.id.btn_setting, clickSettingIntent);

        reportPopupShow(context, "charge");
    }

    /**
     * Fills the reminder layout for one type. Each case picks body text, an optional format
     * argument (replaceText), button text, image and click stacks, then records that type's
     * cooldown time and logs show events. The shared tail then writes these into the views and
     * binds the buttons. A type with no case only gets the close text and the negative button.
     */
    private void bindTypeViews(Context context, int type, RemoteViews remoteView,
                               boolean isSimpleView, boolean isNewVersion) {
        String closeText = "";
        String actionContent = null;
        String notificationContent;
        // Clears the fields left by the previous call, so a type with no case does not reuse an
        // older reminder's text or click stack.
        notificationText = "";
        pendingIntents = null;

        int backgroundRes = 0;
        String replaceText = null;
        String actionText = "";
        Intent[] jumbIntent = null;
        switch (type) {
            case 0:
                // CPU reminder. When the temperature counts as comfortable, the formatted
                // temperature becomes the format argument. Otherwise a text without a temperature
                // is used. Only new-version users get a settings-button stack here.
                float temperature = DeviceStateUtils.getCpuTemperature();

                if (isNewVersion) {
                    if (DeviceStateUtils.isComfortableTemperature(temperature)) {
                        replaceText = PrefsHelper.formatTemperature(context, temperature);
                        actionContent = context.getString(R.string.reminder_text_cpu_compliance);
                    } else {
                        actionContent = context.getString(R.string.reminder_text_cpu_zero_desc_compliance);
                    }

                    backgroundRes = R.mipmap.notification_bg_cooldown;
                    actionText = context.getString(R.string.reminder_button_battery);
                    jumbIntent = buildCleanIntents(context, "pop_from_cpu");
                } else {
                    if (DeviceStateUtils.isComfortableTemperature(temperature)) {
                        replaceText = PrefsHelper.formatTemperature(context, temperature);

                        actionContent = context.getString(R.string.finishpage_cpu_des);
                    } else {
                        actionContent = context.getString(R.string.finishpage_cpu_zero_des);
                    }
                    backgroundRes = R.drawable.boost_ic_exit_cooler;
                    actionText = context.getString(R.string.reminder_button_cpu);
                }
                pendingIntents = buildSplashAndCleanIntentsFrom(context, 1, "cpu_cooler",
                        "pop_from_cpu");
                // Records this reminder's cooldown time at bind time, so building the views counts
                // as showing them even if nothing is posted afterwards.
                PrefsHelper.setCpuCdTime(context);
                reportPopupShow(context, "cpu");
                Analytics.logEvent(context, "notice_cpucooler_show");
                break;

            case 1:
                // Must be set before buildSplashAndCleanIntentsFrom runs below, since that method
                // reads it to pick the "boost_1d" tag.
                boostLevel = 1;
                if (isNewVersion) {
                    actionContent = context.getString(R.string.reminder_text_boost_compliance);
                    backgroundRes = R.mipmap.notification_bg_boost;
                    actionText = context.getString(R.string.finishpage_action_boost);
                    jumbIntent = buildCleanIntents(context, "pop_from_boost");
                } else {
                    actionContent = context.getString(R.string.boost_notify_tip);
                    actionText = context.getString(R.string.reminder_button_boost_1);
                    backgroundRes = R.drawable.boost_ic_exit_boost;
                }
                pendingIntents = buildSplashAndCleanIntentsFrom(context, 1, "phone_boost",
                        "pop_from_boost");
                PrefsHelper.setBoostCd2Time(context);
                reportPopupShow(context, "boost_1d");
                Analytics.logEvent(context, "notice_boost_show");

                break;

            case 2:
                boostLevel = 2;
                if (isNewVersion) {
                    actionContent = context.getString(R.string.reminder_text_boost_compliance);
                    backgroundRes = R.mipmap.notification_bg_boost;
                    actionText = context.getString(R.string.finishpage_action_boost);
                    jumbIntent = buildCleanIntents(context, "pop_from_boost");
                } else {
                    int usagePercent = DeviceStateUtils.getMemoryUsagePercent(context);
                    // Below 10 percent, the text without a number is used and replaceText stays
                    // null. For example, 65 gives the argument "65%" for finishpage_boost_des.
                    if (usagePercent >= 10) {
                        try {
                            // Formats with the default locale, so digits follow it. If formatting
                            // throws, plain concatenation gives the same "65%" form.
                            replaceText = String.format(Locale.getDefault(), "%d", usagePercent) +
                                    "%";
                        } catch (Exception ex) {
                            replaceText = usagePercent + "%";
                        }
                        actionContent = context.getString(R.string.finishpage_boost_des);
                    } else {
                        actionContent = context.getString(R.string.boost_zero_des);
                    }
                    actionText = context.getString(R.string.reminder_button_boost_2);
                    backgroundRes = R.drawable.boost_ic_exit_boost;
                }

                pendingIntents = buildSplashAndCleanIntentsFrom(context, 1, "phone_boost",
                        "pop_from_boost");
                PrefsHelper.setBoostCdTime(context);
                reportPopupShow(context, "boost_3h");
                Analytics.logEvent(context, "notice_boost_show");

                break;

            case 3:
                replaceText = context.getString(R.string.reminder_text_battery_1);
                actionContent = context.getString(R.string.reminder_text_battery_3);
                actionText = context.getString(R.string.reminder_button_battery);
                backgroundRes = R.drawable.boost_ic_exit_saver;
                pendingIntents = buildSplashAndCleanIntentsFrom(context, 1, "battery_saver",
                        "pop_from_saver");
                PrefsHelper.setBatteryCdTime(context);
                reportPopupShow(context, "saver");
                Analytics.logEvent(context, "notice_saver_show");
                String language = context.getResources().getConfiguration().locale.getLanguage();
                boolean isSimpleDevice = DeviceUtils.useSimpleNotification(context);
                // Same condition that makes buildRemindViews pick the simple layout for a
                // new-version user on a device below Android P.
                boolean isOldDeviceNewVersion = isNewVersion && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
                // 泰米尔语在简洁布局下使用较小字号
                if (TextUtils.equals(language, "ta") && (isSimpleDevice || isOldDeviceNewVersion)) {
                    remoteView.setTextViewTextSize(R.id.reminder_text, TypedValue.COMPLEX_UNIT_SP, 10F);
                }
                break;
            case 4:
                if (isNewVersion) {
                    actionContent = context.getString(R.string.reminder_text_battery_compliance);
                    backgroundRes = R.mipmap.notification_bg_battery;
                    actionText = context.getString(R.string.reminder_button_boost_1);
                    jumbIntent = buildCleanIntents(context, "pop_from_saver");
                } else {
                    actionContent = context.getString(R.string.reminder_text_battery_2);
                    actionText = context.getString(R.string.reminder_button_battery);
                    backgroundRes = R.drawable.boost_ic_exit_saver;
                }

                pendingIntents = buildSplashAndCleanIntentsFrom(context, 1, "battery_saver",
                        "pop_from_saver");

                PrefsHelper.setBatteryCdTime(context);
                reportPopupShow(context, "saver");
                Analytics.logEvent(context, "notice_saver_show");
                break;

            case 5:
                replaceText = context.getString(R.string.reminder_text_clean_1);
                actionContent = context.getString(R.string.reminder_text_clean_3);
                actionText = context.getString(R.string.reminder_button_clean);
                backgroundRes = R.drawable.boost_ic_exit_clean;
                // Junk types 5 and 6 use splash type 2 with source "pop_from_clean". Security uses
                // 3, and uninstall uses 2 with its own source.
                pendingIntents = buildSplashAndCleanIntents(context, 2, "pop_from_clean");
                PrefsHelper.setCleanCd1Time(context);
                reportPopupShow(context, "clean");
                Analytics.logEvent(context, "notice_cleanjunk_show");
                break;
            case 6:
                int dayTime = 0;
                if (isNewVersion) {
                    actionContent = context.getString(R.string.reminder_text_clean_compliance);
                    backgroundRes = R.mipmap.notification_bg_clean;
                    actionText = context.getString(R.string.reminder_button_clean);
                    jumbIntent = buildCleanIntents(context, "pop_from_clean");
                } else {
                    // Whole days since the last clean, or since the active-day time if no clean
                    // is stored yet. Both are taken in seconds, to match
                    // currentTimeMillis() / 1000 (the active-day time is stored in ms), and
                    // integer division truncates, so 2.5 days gives 2.
                    if (PrefsHelper.getCleanTime(context) == 0) {
                        dayTime = (int) ((System.currentTimeMillis() / 1000
                                - PrefsHelper.getActiveDayTime(context) / 1000) / Constants.DAY_IN_SECONDS);
                    } else {
                        dayTime = (int) ((System.currentTimeMillis() / 1000
                                - PrefsHelper.getCleanTime(context)) / Constants.DAY_IN_SECONDS);
                    }
                    // Zero or negative results, from the same day or from a clock moved backwards,
                    // are shown as 1 day.
                    if (dayTime <= 0) {
                        dayTime = 1;
                    }

                    // One day uses the tip3 suffix, and any other count uses tip2. For example, a
                    // difference of 3 days gives "3" followed by mine_clean_day_tip2.
                    if (dayTime == 1) {
                        replaceText = dayTime + context.getString(R.string.mine_clean_day_tip3);
                    } else {
                        replaceText = dayTime + context.getString(R.string.mine_clean_day_tip2);
                    }

                    actionContent = context.getString(R.string.reminder_text_clean_2);
                    actionText = context.getString(R.string.reminder_button_clean);
                    backgroundRes = R.drawable.boost_ic_exit_clean;
                }
                pendingIntents = buildSplashAndCleanIntents(context, 2, "pop_from_clean");
                PrefsHelper.setCleanCd2Time(context);
                reportPopupShow(context, "clean");
                Analytics.logEvent(context, "notice_cleanjunk_show");
                break;

            case 7:
                // Same day count as the old-version junk reminder, but from the stored security
                // time. dayTime is the variable declared in case 6, which is in scope across the
                // whole switch block. This case does not check isNewVersion.
                if (PrefsHelper.getSecurityTime(context) == 0) {
                    dayTime = (int) ((System.currentTimeMillis() / 1000
                            - PrefsHelper.getActiveDayTime(context) / 1000) / Constants.DAY_IN_SECONDS);
                } else {
                    dayTime = (int) ((System.currentTimeMillis() / 1000
                            - PrefsHelper.getSecurityTime(context)) / Constants.DAY_IN_SECONDS);
                }

                if (dayTime <= 0) {
                    dayTime = 1;
                }

                if (dayTime == 1) {
                    replaceText = dayTime + context.getString(R.string.mine_clean_day_tip3);
                } else {
                    replaceText = dayTime + context.getString(R.string.mine_clean_day_tip2);
                }

                actionContent = context.getString(R.string.finishpage_security_des);
                actionText = context.getString(R.string.reminder_button_security);
                backgroundRes = R.drawable.boost_ic_exit_security;
                pendingIntents = buildSplashAndCleanIntents(context, 3, "pop_from_security");
                PrefsHelper.setSecurityCdTime(context);
                reportPopupShow(context, "security");
                Analytics.logEvent(context, "notice_security_show");
                break;
            // The uninstall reminder records no cooldown time and has no format argument.
            case 8:
                actionContent = context.getString(R.string.uninstall_app_remind_app_txt);
                actionText = context.getString(R.string.reminder_button_clean);
                backgroundRes = R.drawable.boost_ic_exit_clean;
                pendingIntents = buildSplashAndCleanIntents(context, 2, "pop_from_uninstall");
                Analytics.logEvent(context, "notice_uninstall_show");
                reportPopupShow(context, "uninstall");
                break;
        }

        closeText = context.getString(R.string.close);
        // The close label goes on the negative button only in the new, non-simple layout. The old
        // layout keeps its own negative-button text.
        if (isNewVersion && !isSimpleView) {
            remoteView.setTextViewText(R.id.btn_negative_action, closeText);
        }
        // note: normal notice text
        if (!TextUtils.isEmpty(actionContent)) {

            if (!TextUtils.isEmpty(replaceText)) {
                // With a format argument, actionContent is used as a String.format pattern with
                // replaceText as its only argument. Otherwise it is shown as is. Either way the
                // shown text is copied into notificationText for postNotification.
                notificationContent = String.format(actionContent, replaceText);
                notificationText = notificationContent;
                remoteView.setTextViewText(R.id.reminder_text, notificationContent);
            } else {
                notificationText = actionContent;
                remoteView.setTextViewText(R.id.reminder_text, actionContent);
            }
        }

        if (!TextUtils.isEmpty(actionText)) {
            remoteView.setTextViewText(R.id.btn_positive_action, actionText);
        }
        // The simple layout always shows the app icon instead of the per-type image.
        if (isSimpleView) {
            backgroundRes = R.mipmap.app_icon;
        }
        if (backgroundRes != 0) {
            remoteView.setImageViewResource(R.id.reminder_image, backgroundRes);
        }

        // Request code 0 with UPDATE_CURRENT: a later PendingIntent for the same activities
        // replaces the extras of this one. postNotification builds its content intent the same
        // way.
        if (pendingIntents != null) {
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, pendingIntents,
                    DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
            remoteView.setOnClickPendingIntent(R.id.btn_positive_action, pendingIntent);
        }

        // The negative button exists only in the full layouts. CANCEL_CURRENT here cancels any
        // earlier broadcast PendingIntent with request code 1 and creates a new one.
        if (!isSimpleView) {
            Intent notifyIntent = new Intent(context, NotificationCleanReceiver.class);
            notifyIntent.putExtra("notifyID", 101);
            PendingIntent pendingNotifyIntent = PendingIntent.getBroadcast(context, 1,
                    notifyIntent, DeviceStateUtils.getPendingIntentFlagsCancelCurrent());
            remoteView.setOnClickPendingIntent(R.id.btn_negative_action, pendingNotifyIntent);
        }

        // Set only by new-version branches. In other cases the settings button gets no action from
        // this method.
        if (jumbIntent != null) {
            PendingIntent jumbIntentIntent = PendingIntent.getActivities(context, 3, jumbIntent,
                    DeviceStateUtils.getPendingIntentFlagsCancelCurrent());
            remoteView.setOnClickPendingIntent(R.id.btn_setting, jumbIntentIntent);
        }
    }

    /**
     * Posts the bound views. On Android O and later it first makes sure a channel exists for the
     * type. On Android S and later it builds a standard text notification from notificationText
     * and pendingIntents instead of the custom views. Earlier versions use the custom views. The
     * full-screen intent is always attached.
     */
    private void postNotification(Context context, NotificationManagerCompat managerCompat,
                                  RemoteViews remoteView, PendingIntent pendingIntent, int type) {
        // Fallback channel id for types that have no channel case here, such as 8. No channel is
        // created for it in this method.
        String notificationId = "10213";
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reuses an existing channel when the manager already has one with the type's id.
            // Otherwise it creates one with high importance in the shared group. Types are grouped
            // as in getBackgroundResource, with type 7 getting its own channel.
            switch (type) {
                case 0:
                    notificationId = "10216";
                    channel = managerCompat.getNotificationChannel("10216");
                    if (channel == null) {
                        channel = new NotificationChannel("10216",
                                "CPU Overuse Reminder",
                                NotificationManager.IMPORTANCE_HIGH);
                        channel.setGroup("100100");
                    }
                    break;
                case 1:
                case 2:
                    notificationId = "10212";
                    channel = managerCompat.getNotificationChannel("10212");
                    if (channel == null) {
                        channel = new NotificationChannel("10212",
                                "Boost Reminder",
                                NotificationManager.IMPORTANCE_HIGH);
                        channel.setGroup("100100");
                    }
                    break;
                case 3:
                case 4:
                    notificationId = "10217";
                    channel = managerCompat.getNotificationChannel("10217");
                    if (channel == null) {
                        channel = new NotificationChannel("10217",
                                "Battery Draining Reminder",
                                NotificationManager.IMPORTANCE_HIGH);
                        channel.setGroup("100100");
                    }
                    break;
                case 5:
                case 6:
                    notificationId = "10215";
                    channel = managerCompat.getNotificationChannel("10215");
                    if (channel == null) {
                        channel = new NotificationChannel("10215",
                                "Junk Reminder",
                                NotificationManager.IMPORTANCE_HIGH);
                        channel.setGroup("100100");
                    }
                    break;
                case 7:
                    notificationId = "10220";
                    channel = managerCompat.getNotificationChannel("10220");
                    if (channel == null) {
                        channel = new NotificationChannel("10220",
                                "Security Reminder",
                                NotificationManager.IMPORTANCE_HIGH);
                        channel.setGroup("100100");
                    }
                    break;
                case 10:
                    notificationId = "10218";
                    channel = managerCompat.getNotificationChannel("10218");
                    if (channel == null) {
                        channel = new NotificationChannel("10218",
                                "Charge Optimization Reminder",
                                NotificationManager.IMPORTANCE_HIGH);
                        channel.setGroup("100100");
                    }
                    break;
            }
            // New-version users get a channel with no sound and no vibration. This only applies if
            // the channel object is registered with these settings. The channel's group must exist
            // before the channel is created.
            if (channel != null) {
                if (DeviceStateUtils.isNewVersionUser(context)) {
                    channel.setSound(null, null);
                    channel.enableVibration(false);
                }
                ChannelHelper.createGroup(context, "100100", "Function Reminders");
                managerCompat.createNotificationChannel(channel);
            }
        }

        // The channel id must match the channel created above. Below Android O, NotificationCompat
        // ignores it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notificationId);
        // High priority, a full-screen intent and secret visibility, the last of which keeps the
        // notification off the lock screen.
        builder.setSmallIcon(R.mipmap.app_notify_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setFullScreenIntent(pendingIntent, true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET);

        // On Android S and later the custom RemoteViews are not attached. Text, tap action and
        // large icon come from the fields and type instead, and the notification cancels itself
        // when tapped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setContentText(notificationText).setAutoCancel(true);
            // Uses the same request code and flags as the positive button, so it resolves to the
            // same PendingIntent as that button.
            if (pendingIntents != null) {
                builder.setContentIntent(PendingIntent.getActivities(
                        context, 0, pendingIntents, DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()));
            }
            // getBackgroundResource is called twice with the same type and returns the same id
            // each time. A result of 0 leaves the large icon unset.
            if (getBackgroundResource(type) != 0) {
                builder.setLargeIcon(DeviceStateUtils.getDrawableBitmap(context, getBackgroundResource(type)));
            }
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            builder.setStyle(bigTextStyle);
        } else {
            // New-version users get the custom views for the heads-up form as well, and no
            // vibration or sound on the builder. Others get only the collapsed custom view.
            if (DeviceStateUtils.isNewVersionUser(context)) {

                builder.setCustomHeadsUpContentView(remoteView)
                        .setCustomContentView(remoteView)
                        .setVibrate(null)
                        .setSound(null);
            } else {
                builder.setCustomContentView(remoteView);
            }
        }

        Notification notification = builder.build();
        if (managerCompat != null) {
            // Every reminder is posted under id 101, so each post replaces the previous reminder.
            // The clean intents carry the same id in their notifyID extra.
            managerCompat.notify(101, notification);
        }
    }

    /**
     * Logs one popup_show event with the reminder source under the key "from".
     */
    private void reportPopupShow(Context context, String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        Analytics.logEvent(context, "popup_show", map);
    }

    /**
     * 展示充电提醒展示
     *
     * @param context
     */
    public void showChargingNotification(Context context) {
        // Converts to the application context, so the PendingIntents and RemoteViews below are
        // built from it and not from the caller's context.
        context = context.getApplicationContext();
        Intent intent = new Intent(context, ChargingImproverActivity.class);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        boolean isNewVersion = DeviceStateUtils.isNewVersionUser(context);
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        if (managerCompat != null) {
            // Removes all of this app's posted notifications before the new one is shown.
            managerCompat.cancelAll();
        }
        PendingIntent fullScreenIntent;
        // New-version users get a full-screen PendingIntent around a bare Intent with no target.
        // Others get one that opens ChargingImproverActivity. Request code 56214 is shared with
        // showRemindNotification, so with UPDATE_CURRENT an equal intent reuses the same
        // PendingIntent.
        if (isNewVersion) {
            Intent lastIntent = new Intent();
            lastIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            fullScreenIntent = PendingIntent.getActivity(context, 56214, lastIntent,
                    DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
        } else {
            fullScreenIntent = PendingIntent.getActivities(context,
                    56214, new Intent[]{intent}, DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
        }

        int layoutId = R.layout.notification_charging_improver;
        boolean isSimpleView = false;

        // Simple layout when the device needs simple notifications, or for a new-version user
        // below Android P. Otherwise new-version users get the new remind window layout, and
        // old-version users keep the charging improver layout.
        if (DeviceUtils.useSimpleNotification(context) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && isNewVersion)) {
            layoutId = R.layout.notification_charing_window_simple;
            isSimpleView = true;
        } else if (isNewVersion) {
            layoutId = R.layout.notification_remind_window_new;
        }

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);
        remoteView.setOnClickPendingIntent(R.id.remind_notification_layout, null);
        // Binding must come before posting, because postNotification reads the notificationText
        // and pendingIntents set during binding. Type 10 selects the charging channel and the
        // charging large icon.
        bindChargingViews(context, remoteView, isSimpleView, isNewVersion);
        postNotification(context, managerCompat, remoteView, fullScreenIntent, 10);
        Analytics.logEvent(context, "batteryoptimize_use_show");
    }

    /**
     * Posts the reminder for one type through the same cancel, full-screen intent, bind and post
     * sequence as the charging reminder. The layout choice and binding are delegated to
     * buildRemindViews.
     */
    public void showRemindNotification(Context context, int type) {
        Intent intent = new Intent(context, RemindActivity.class);
        intent.putExtra("reminder_type", type);
        intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        boolean isNewVersion = DeviceStateUtils.isNewVersionUser(context);
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        if (managerCompat != null) {
            managerCompat.cancelAll();
        }
        // The full-screen intent follows the same rule as in showChargingNotification. The
        // RemindActivity intent built above is used only for old-version users.
        boolean remindNew = DeviceStateUtils.isNewVersionUser(context);
        PendingIntent fullScreenIntent;
        if (remindNew) {
            Intent lastIntent = new Intent();
            lastIntent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            fullScreenIntent = PendingIntent.getActivity(context, 56214, lastIntent,
                    DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
        } else {
            fullScreenIntent = PendingIntent.getActivities(context,
                    56214, new Intent[]{intent}, DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
        }

        // buildRemindViews also sets the notificationText and pendingIntents fields that
        // postNotification reads next.
        RemoteViews remoteView = buildRemindViews(context, type);
        postNotification(context, managerCompat, remoteView, fullScreenIntent, type);
    }

    /**
     * The reminder views of one type, bound as showRemindNotification posts them. RemindActivity
     * shows the same views.
     */
    public RemoteViews buildRemindViews(Context context, int type) {
        // Each call records the type's cooldown time and logs its show events through
        // bindTypeViews, whether or not the views are posted afterwards.
        boolean isNewVersion = DeviceStateUtils.isNewVersionUser(context);
        int layoutId = R.layout.notification_remind_window_new;
        boolean isSimpleView = false;

        // For example, a new-version user on Android O gets the simple layout. A new-version user
        // on Android P or later gets the new window layout, and an old-version user gets the plain
        // remind window layout unless the device needs simple notifications.
        if (DeviceUtils.useSimpleNotification(context) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && isNewVersion)) {
            layoutId = R.layout.notification_remind_window_simple;
            isSimpleView = true;
        } else {
            if (!isNewVersion) {
                layoutId = R.layout.notification_remind_window;
            }
        }
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), layoutId);
        remoteView.setOnClickPendingIntent(R.id.remind_notification_layout, null);
        bindTypeViews(context, type, remoteView, isSimpleView, isNewVersion);
        return remoteView;
    }

}
