/*
 * Handles an app-removal command by showing an uninstall reminder: AppUninstallActivity on Android
 * 9 and below for older-version users, a high-priority notification otherwise. onStartCommand
 * applies its gates in order: the app manager screen is not running, the uninstall switch is on,
 * the two extra switches pass for new-version users, and, for them, a popup-safety check plus a
 * one-minute throttle. Only an intent flagged IS_UNINSTALL_ACTION goes on to show anything.
 * showUninstallNotification picks a layout and channel, then calls fillRemoteViews to wire the
 * buttons; that call must come before the builder reads pendingClickIntent, which fillRemoteViews
 * sets. Every path returns the superclass result.
 */
package com.pririvo.mvp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.pririvo.R;
import com.pririvo.app.reminder.NotificationCleanActivity;
import com.pririvo.app.reminder.NotificationCleanReceiver;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.app.utils.DeviceUtils;
import com.pririvo.common.activity.ActivityChecker;
import com.pririvo.analytics.Analytics;
import com.pririvo.language.LanguageHelper;
import com.pririvo.mvp.ui.activity.AppUninstallActivity;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.toolkit.appmanager.AppManagerActivity;
import com.pririvo.notify.manager.ChannelHelper;
import com.pririvo.prefs.PrefsHelper;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class UnInstallService extends Service {
    /**
     * Set in onCreate, then replaced with a language-applied context inside
     * showUninstallNotification.
     */
    private Context context;
    /**
     * Holds the positive-button intent. fillRemoteViews writes it, and the Android 12+ builder
     * branch reads it as the content intent.
     */
    private PendingIntent pendingClickIntent;

    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No reminder is shown while the app manager screen is running.
        if(ActivityChecker.isActivityRunning(AppManagerActivity.class)){
            return super.onStartCommand(intent, flags, startId);
        }
        boolean appUninstallSwitch = PrefsHelper.getBoolean(this, "uninstall_switch",true);
        if(!appUninstallSwitch){
            return super.onStartCommand(intent, flags, startId);
        }
       boolean isAllSwitchFlag = PrefsHelper.getBoolean(this.context, "notification_all_switch",true);
        boolean isDisplayFlag = PrefsHelper.getBoolean(this.context, "is_display_home",false);
        boolean installVerOverCompliance = DeviceStateUtils.isNewVersionUser(this.context);
        if(installVerOverCompliance){
            if(!isAllSwitchFlag)
                return super.onStartCommand(intent, flags, startId);
            if(!isDisplayFlag)
                return super.onStartCommand(intent, flags, startId);
        }
        // A throttle for new-version users only. It needs isSafeToShowPopup and more than 60000 ms
        // since the last push, so a push 45 s ago returns here. Both times are in milliseconds,
        // matching the value stored below.
        if(installVerOverCompliance) {
            long now = System.currentTimeMillis();
            long lastRemoveReceiveTime = PrefsHelper.getLong(this.context, "last_uninstall_push_time", 0);
            long interval = now - lastRemoveReceiveTime;
            boolean popSafe = DeviceStateUtils.isSafeToShowPopup(this.context);
            if (!(popSafe && interval > TimeUnit.MINUTES.toMillis(1L))) {
                return super.onStartCommand(intent, flags, startId);
            }
        }

        if(intent != null && intent.getBooleanExtra("IS_UNINSTALL_ACTION",false)){
            String removePkg = intent.getStringExtra("remove_pkg");
            try {
                // Reads the uninstall switch again and also requires the analysis switch; if
                // either is off, the command ends without showing anything.
                boolean isSwitchOn = PrefsHelper.getBoolean(this, "uninstall_switch", true);
                boolean isAnalyticSwitchOn = PrefsHelper.getBoolean(this, "notification_Analysis_all_switch", true);
                if(!isSwitchOn || !isAnalyticSwitchOn){
                    return super.onStartCommand(intent, flags, startId);
                }
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !installVerOverCompliance)
                {
                    intent.putExtra("IS_UNINSTALL_ACTION",false);
                    Intent uninstallIntent = new Intent(this.context, AppUninstallActivity.class);
                    // The package extra is passed on only when it is non-empty.
                    if(!TextUtils.isEmpty(removePkg)){
                        uninstallIntent.putExtra("remove_pkg", removePkg);
                    }
                    uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    uninstallIntent.putExtra("reminder_type", 8);
                    this.context.startActivity(uninstallIntent);
                }
                else
                {
                    showUninstallNotification(removePkg);
                }
                // Recorded only after showing succeeded. An exception skips this line, so the
                // one-minute throttle does not start.
                PrefsHelper.setLong(this.context, "last_uninstall_push_time", System.currentTimeMillis());
                DeviceStateUtils.incrementNotifyShowCount(this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LanguageHelper.applyLanguage(base));
    }

    private void showUninstallNotification(String removeAppName){
        Intent uninstallNotificationIntent = new Intent(this.context, AppUninstallActivity.class);
        boolean installVerOverCompliance = DeviceStateUtils.isNewVersionUser(context);
        uninstallNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null){
            // Clears every notification this app has posted before the new one goes up.
            notificationManager.cancelAll();
        }

        PendingIntent mainPendingIntent;
        // popup uninstall
        if(installVerOverCompliance){
            // For new-version users the full-screen intent names no target component;
            // older-version users get AppUninstallActivity. Both use request code 100.
            Intent completeIntent = new Intent();
            completeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainPendingIntent = PendingIntent.getActivity(context, 100, completeIntent, DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
        }else {
            mainPendingIntent = PendingIntent.getActivities(context, 100, new Intent[]{uninstallNotificationIntent}, DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
        }
        //低端机处理
        RemoteViews remoteViews;
        boolean isLowRam = false;
        // The simple layout is used when the device asks for simple notifications, or for
        // new-version users below Android 9. isLowRam then makes fillRemoteViews drop the image
        // and the negative-button action.
        if (DeviceUtils.useSimpleNotification(context) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && installVerOverCompliance)) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_remind_window_simple);
            isLowRam = true;
        } else {
            // New-version users get the new reminder window layout; everyone else gets the
            // uninstall reminder layout.
            int layoutRes = installVerOverCompliance ? R.layout.notification_remind_window_new : R.layout.notifiy_uninstall_reminder;
            remoteViews = new RemoteViews(context.getPackageName(), layoutRes);
        }
        // Removes any click action from the root layout, so only the buttons wired in
        // fillRemoteViews respond to taps.
        remoteViews.setOnClickPendingIntent(R.id.remind_notification_layout, null);
        // the localized context is kept for the rest of this service's work
        context = LanguageHelper.applyLanguage(context);
        // Must run before the builder, because it sets pendingClickIntent, which the Android 12+
        // branch reads.
        fillRemoteViews(context, remoteViews, removeAppName, isLowRam, installVerOverCompliance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = null;
            if(notificationManager != null){
                // Reuses channel 20214 if it already exists. Otherwise it creates the channel with
                // high importance in group 200100; that group is registered before the channel.
                channel = notificationManager.getNotificationChannel("20214");
            }
            if(channel == null){
                channel = new NotificationChannel("20214","App Uninstall Reminder", NotificationManager.IMPORTANCE_HIGH);
                channel.setGroup("200100");
            }
            if(installVerOverCompliance){
                // New-version users get a channel with no sound and no vibration.
                channel.setSound(null, null);
                channel.enableVibration(false);
            }
            if(notificationManager != null){
                ChannelHelper.createGroup(context, "200100", "App Reminders");
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builderHigh = new NotificationCompat.Builder(context, "20214");
        // VISIBILITY_SECRET keeps the notification off the lock screen, and the full-screen intent
        // is posted at high priority.
        builderHigh.setSmallIcon(R.mipmap.app_notify_icon).setPriority(NotificationCompat.PRIORITY_HIGH).setFullScreenIntent(mainPendingIntent,true).setVisibility(Notification.VISIBILITY_SECRET);
        // On Android 12 and later the notification uses standard text, a large icon and big-text
        // style, so the custom RemoteViews only apply below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            builderHigh.setContentText(context.getString(R.string.uninstall_reminder))
                    .setAutoCancel(true);
            if(pendingClickIntent != null) {
                builderHigh.setContentIntent(pendingClickIntent);
            }
            Bitmap icon = DeviceStateUtils.getDrawableBitmap(context,R.drawable.notification_bg_uninstall_s);
            // The large icon is skipped when no bitmap could be made.
            if (icon != null) {
                builderHigh.setLargeIcon(icon);
            }
            builderHigh.setStyle(new NotificationCompat.BigTextStyle());
        }else {
            if(installVerOverCompliance){
                // Below Android 12, new-version users also get the custom heads-up view and no
                // sound or vibration.
                builderHigh.setCustomHeadsUpContentView(remoteViews);
                builderHigh.setSound(null).setVibrate(null);
            }
            builderHigh.setCustomContentView(remoteViews);
        }
        Notification notification = builderHigh.build();
        // ID 100 matches the notifyID extra that the button intents carry.
        if(notificationManager != null)
            notificationManager.notify(100, notification);
        // popup_show is logged even when no notification manager was available.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", "uninstall");
        Analytics.logEvent(context, "popup_show", map);
    }

    /**
     * Sets the reminder text and button labels, then attaches up to three PendingIntents with
     * request codes 0, 1 and 2, so none of them replaces another. The positive button opens
     * NotifySplashActivity followed by NotificationCleanActivity, the negative button broadcasts
     * to NotificationCleanReceiver, and the setting button opens the splash followed by the clean
     * activity with a setting extra.
     */
    private void fillRemoteViews(Context context, RemoteViews views,@Nullable String removeAppName,boolean isLowRam,boolean installVerOverCompliance){
        String reminderText = context.getString(R.string.uninstall_reminder);
        // An empty string leaves the layout's own text in place.
        if (!TextUtils.isEmpty(reminderText)) {
            views.setTextViewText(R.id.reminder_text, reminderText);
        }
        // Button labels depend on the user group: close and clean for new-version users, exit and
        // exit-clean for the rest.
        if(installVerOverCompliance){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isLowRam){
                // The image is set only on Android 9 or later with the full layout.
                views.setImageViewResource(R.id.reminder_image, R.mipmap.notification_bg_uninstall);
            }
            views.setTextViewText(R.id.btn_negative_action,context.getString(R.string.close));
            views.setTextViewText(R.id.btn_positive_action,context.getString(R.string.reminder_button_clean));
        }else {
            views.setTextViewText(R.id.btn_negative_action,context.getString(R.string.dialog_exit));
            views.setTextViewText(R.id.btn_positive_action,context.getString(R.string.dialog_exit_clean_action));
        }

        Intent settingIntent = new Intent(context, NotificationCleanActivity.class);
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingIntent.putExtra("notify_clean_from","uninstall");
        settingIntent.putExtra("notifyID", 100);


        Intent clickIntent = new Intent(context, NotificationCleanActivity.class);
        clickIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickIntent.putExtra("key_event_click", "uninstall");
        clickIntent.putExtra("notifyID", 100);

        Intent deliverIntent = new Intent(context, NotifySplashActivity.class);
        deliverIntent.putExtra("type", 2);
        deliverIntent.putExtra("come_from", "pop_from_uninstall");
        // Records when this intent was built, in milliseconds, not when the user tapped.
        deliverIntent.putExtra("come_start_time", System.currentTimeMillis());
        if(!TextUtils.isEmpty(removeAppName)){
            deliverIntent.putExtra("remove_pkg", removeAppName);
        }
        deliverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getActivities starts the array in order with the last one on top, so
        // NotificationCleanActivity appears above NotifySplashActivity.
        PendingIntent clickPendingIntent = PendingIntent.getActivities(context, 0, new Intent[]{deliverIntent, clickIntent}, DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
        pendingClickIntent = clickPendingIntent;
        // Both layouts wire the positive button; only the full layout also wires the negative
        // button, through a broadcast.
        if (isLowRam) {
            views.setOnClickPendingIntent(R.id.btn_positive_action, clickPendingIntent);
        } else {
            views.setOnClickPendingIntent(R.id.btn_positive_action, clickPendingIntent);
            Intent cancelIntent = new Intent(context, NotificationCleanReceiver.class);
            cancelIntent.putExtra("notifyID", 100);
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 1, cancelIntent, DeviceStateUtils.getPendingIntentFlagsCancelCurrent());
            views.setOnClickPendingIntent(R.id.btn_negative_action, cancelPendingIntent);
        }
        Intent settingDeliverIntent = new Intent(context, NotifySplashActivity.class);
        settingDeliverIntent.putExtra("type", 7);
        settingDeliverIntent.putExtra("come_from", "pop_from_uninstall");
        settingDeliverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 2 keeps this intent apart from the click intent's code 0 and the cancel
        // broadcast's code 1.
        PendingIntent settingPendingIntent = PendingIntent.getActivities(context, 2, new Intent[]{settingDeliverIntent, settingIntent}, DeviceStateUtils.getPendingIntentFlagsCancelCurrent());
        views.setOnClickPendingIntent(R.id.btn_setting, settingPendingIntent);
    }
}
