/*
 * Reacts to start requests that carry a PackageInfo under "install_pkg_info" and decides whether
 * to prompt the user about that install, then opens AppInstallActivity directly or posts
 * notification 108. onStartCommand applies the gates: pref switches, the new-version-user checks
 * and a ten-minute cooldown. showInstallNotification picks a layout, sets up the channel and
 * builds the notification. It calls buildNotificationViews first, which fills the RemoteViews and
 * also sets the contentText and contentIntent fields that the builder reads afterwards on API 31
 * and up. The push time and the show count are recorded only after a prompt has been issued
 * without an exception.
 */
package com.pririvo.install.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pririvo.R;
import com.pririvo.analytics.Analytics;
import com.pririvo.app.reminder.NotificationCleanActivity;
import com.pririvo.app.reminder.NotificationCleanReceiver;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.app.utils.DeviceUtils;
import com.pririvo.helper.util.AppInfoHelper;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.install.otheractivity.AppInstallActivity;
import com.pririvo.language.LanguageHelper;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.notify.manager.ChannelHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class InstallService extends Service {

    /**
     * Set to the service in onCreate and replaced in showInstallNotification with the
     * language-applied context, which later code in that call then uses.
     */
    private Context context;
    /**
     * Written by buildNotificationViews and read by showInstallNotification on API 31 and up, so
     * it holds the value from the latest build.
     */
    private PendingIntent contentIntent;
    private String contentText;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding yields no interface.
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that strings and layouts resolve in the app's chosen language.
        super.attachBaseContext(LanguageHelper.applyLanguage(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start is handled within this call, so the service stops once it returns, unless a
        // later start has arrived.
        stopSelf(startId);
        //总开关
        boolean notificationSwitch = PrefsHelper.getBoolean(context, "notification_all_switch", true);
        boolean isDisplayHome = PrefsHelper.getBoolean(context, "is_display_home", false);
        boolean isNewVersionUser = DeviceStateUtils.isNewVersionUser(context);
        // Only new-version users are held back by the master switch (default on) and the
        // display-home flag (default off); other users skip both checks.
        if (isNewVersionUser) {

            if (!notificationSwitch) {
                return super.onStartCommand(intent, flags, startId);
            }

            if (!isDisplayHome) {
                return super.onStartCommand(intent, flags, startId);
            }

        }

        if (isNewVersionUser) {
            // 安装弹窗冷却时间
            long currentTime = System.currentTimeMillis();
            long lastInstallPushTime = PrefsHelper.getLong(context, "last_install_push_time", 0L);
            long intervalTimestamp = currentTime - lastInstallPushTime;

            boolean safeToShowPopup = DeviceStateUtils.isSafeToShowPopup(context);

            // The cooldown uses <=, so a prompt exactly ten minutes after the last one is still
            // skipped. For example, a last push 9 minutes ago gives 540000 ms, which is at most
            // 600000, so nothing is shown. With no stored time the default of 0 makes the interval
            // huge, so the check passes.
            if (!safeToShowPopup || intervalTimestamp <= TimeUnit.MINUTES.toMillis(10)) {
                return super.onStartCommand(intent, flags, startId);
            }

        }

        // A null intent, such as on a system restart of the service, shows nothing.
        if (intent != null) {
            PackageInfo info = intent.getParcelableExtra("install_pkg_info");
            if (info == null) {
                return super.onStartCommand(intent, flags, startId);
            }

            try {
                boolean isAnalysisSwitch = PrefsHelper.isAnalysisSwitch(this);
                //开始分析
                boolean isAnalysis = isAnalysisSwitch && PrefsHelper.getBoolean(this, "notification_Analysis_all_switch", true);

                if (!isAnalysisSwitch || !isAnalysis) {
                    return super.onStartCommand(intent, flags, startId);
                }

                // On API 28 and below, users who are not new-version users get the activity opened
                // directly with reminder_type 9; everyone else gets a notification instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !isNewVersionUser) {
                    Intent startintent = new Intent(context, AppInstallActivity.class);
                    startintent.putExtra("install_pkg_info", info);
                    startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startintent.putExtra("reminder_type", 9);
                    context.startActivity(startintent);
                } else {
                    showInstallNotification(info);
                }

                //最后一次安装弹窗推送的时间
                PrefsHelper.setLong(context, "last_install_push_time", System.currentTimeMillis());

                DeviceStateUtils.incrementNotifyShowCount(context);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void showInstallNotification(PackageInfo info) {
        boolean isNewVersionUser = DeviceStateUtils.isNewVersionUser(context);

        Intent intent = new Intent(context, AppInstallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("install_pkg_info", info);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Clears every notification this app has posted before posting the new one.
            notificationManager.cancelAll();
        }

        PendingIntent defaultPendingIntent;
        // New-version users get a full-screen intent with no target component, while others get
        // AppInstallActivity with the package info. Request code 100 with the update-current flags
        // reuses one PendingIntent and refreshes its extras on each call.
        if (DeviceStateUtils.isNewVersionUser(context)) {
            Intent fullIntent = new Intent();
            fullIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            defaultPendingIntent = PendingIntent.getActivity(context, 100, fullIntent,
                    DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
        } else {
            defaultPendingIntent = PendingIntent.getActivities(context, 100, new Intent[]{intent},
                    DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
        }

        int layoutResId;
        boolean isSimpleLayout = false;
        // The simple layout is used on low-RAM devices or for new-version users below API 28.
        // In that layout only the positive button gets an action.
        if (DeviceUtils.useSimpleNotification(context) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && isNewVersionUser)) {
            layoutResId = R.layout.notification_remind_window_simple;
            isSimpleLayout = true;
        } else {
            if (isNewVersionUser) {
                layoutResId = R.layout.notification_remind_window_new;
            } else {
                layoutResId = R.layout.notification_install_reminder;
            }
        }
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutResId);
        // Clears any click action on the root layout, so only the buttons wired in
        // buildNotificationViews respond.
        remoteViews.setOnClickPendingIntent(R.id.remind_notification_layout, null);

        // Reassigns the field, so buildNotificationViews and the getString calls resolve text in
        // the chosen language.
        context = LanguageHelper.applyLanguage(context);
        buildNotificationViews(context, remoteViews, info, isSimpleLayout, isNewVersionUser);
        String channelId = "20219";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // An existing channel with this id is reused. The system keeps a channel's sound and
            // vibration once it has been created, so the mute calls below change nothing after the
            // first creation.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(channelId, "App Analysis Reminder",
                        NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setGroup("200100");

            }
            if (DeviceStateUtils.isNewVersionUser(context)) {
                notificationChannel.setSound(null, null);
                notificationChannel.enableVibration(false);
            }
            if (notificationManager != null) {
                // The group is created before the channel that names "200100" as its group.
                ChannelHelper.createGroup(context, "200100", "App Reminders");
                notificationManager.createNotificationChannel(notificationChannel);
            }

        }
        // VISIBILITY_SECRET hides the notification on the lock screen; the high priority and the
        // full-screen intent let it appear as a heads-up or full-screen prompt.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.app_notify_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setFullScreenIntent(defaultPendingIntent, true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET);

        // On API 31 and up the custom RemoteViews are not attached. Instead the text and tap
        // action come from the fields set by buildNotificationViews, with a large icon and the
        // big-text style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setContentText(contentText);
            builder.setAutoCancel(true);
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
            Bitmap defaultBitmap = DeviceStateUtils.getDrawableBitmap(context, R.drawable.notification_bg_install_s);
            if (defaultBitmap != null) {
                builder.setLargeIcon(defaultBitmap);
            }
            builder.setStyle(new NotificationCompat.BigTextStyle());
        } else {
            // Below API 31, new-version users also get the custom view as the heads-up view, and
            // the builder's sound and vibration are cleared, which matters on devices below API 26
            // that have no channels.
            if (DeviceStateUtils.isNewVersionUser(context)) {
                builder.setCustomHeadsUpContentView(remoteViews);

                builder.setSound(null)
                        .setVibrate(null);
            }
            builder.setCustomContentView(remoteViews);
        }

        Notification notification = builder.build();

        if (notificationManager != null) {
            // The id 108 matches the notifyID extra passed to the close receiver and to the clean
            // activity. Posting with the same id replaces any earlier install notification.
            notificationManager.notify(108, notification);
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("from", "install");
        Analytics.logEvent(context, "popup_show", paramMap);
    }

    private void buildNotificationViews(Context context, RemoteViews remoteViews, PackageInfo info, boolean isSimpleLayout, boolean isNewVersionUser) {
        // Starts with the general install text, and new-version users get the compliance text
        // instead.
        contentText = context.getString(R.string.app_install_desc, AppInfoHelper.getAppName(info));
        if (isNewVersionUser) {
            contentText = context.getString(R.string.reminder_text_install_compliance, AppInfoHelper.getAppName(info));
        }
        // If the text resolves to empty, the labels keep their layout defaults, but the click
        // actions below are still wired.
        if (!TextUtils.isEmpty(contentText)) {
            remoteViews.setTextViewText(R.id.reminder_text, contentText);

            if (isNewVersionUser) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isSimpleLayout) {
                    remoteViews.setImageViewResource(R.id.reminder_image, R.mipmap.notification_bg_install);
                }

                remoteViews.setTextViewText(R.id.btn_negative_action, context.getString(R.string.close));
                remoteViews.setTextViewText(R.id.btn_positive_action, context.getString(R.string.analyze));
            } else {
                remoteViews.setTextViewText(R.id.btn_positive_action, context.getString(R.string.app_install_handle));
                remoteViews.setTextViewText(R.id.btn_negative_action, context.getString(R.string.later));
            }
        }

        // Used only as the top activity of the settings-button stack.
        Intent intent = new Intent(context, NotificationCleanActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notify_clean_from", "install");
        intent.putExtra("notifyID", 108);

        Intent clickIntent = new Intent(context, NotificationCleanActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickIntent.putExtra("key_event_click", "install");
        clickIntent.putExtra("notifyID", 108);

        Intent splashIntent = new Intent(context, NotifySplashActivity.class);
        splashIntent.putExtra("type", 5);
        splashIntent.putExtra("come_from", "pop_from_install");
        splashIntent.putExtra("install_pkg_info", info);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // getActivities starts the array as a back stack with the last intent on top, so
        // clickIntent opens above the splash screen. Request code 0 with update-current refreshes
        // the package info extra on each call.
        contentIntent = PendingIntent.getActivities(context, 0, new Intent[]{splashIntent, clickIntent},
                DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());

        // The simple layout wires only the positive button and returns, leaving the close and
        // settings buttons without actions.
        if (isSimpleLayout) {
            remoteViews.setOnClickPendingIntent(R.id.btn_positive_action,
                    contentIntent);
            return;
        }

        remoteViews.setOnClickPendingIntent(R.id.btn_positive_action,
                contentIntent);
        Intent closeIntent = new Intent(context, NotificationCleanReceiver.class);
        closeIntent.putExtra("notifyID", 108);
        // Request code 1 with cancel-current replaces any earlier close PendingIntent. The
        // receiver gets notifyID 108 to identify which notification to act on.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 1, closeIntent,
                DeviceStateUtils.getPendingIntentFlagsCancelCurrent());
        remoteViews.setOnClickPendingIntent(R.id.btn_negative_action,
                broadcast);

        Intent settingIntent = new Intent(context, NotifySplashActivity.class);
        settingIntent.putExtra("type", 7);
        settingIntent.putExtra("come_from", "pop_from_install");
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The request codes used here, 0, 1 and 3, differ from each other, so these PendingIntents
        // do not overwrite one another. The settings button opens NotificationCleanActivity above
        // the splash screen, which is started with type 7.
        PendingIntent settingIntents = PendingIntent.getActivities(context, 3,
                new Intent[]{settingIntent, intent},
                DeviceStateUtils.getPendingIntentFlagsCancelCurrent());
        remoteViews.setOnClickPendingIntent(R.id.btn_setting,
                settingIntents);
    }
}
