/*
 * Runs a started service that owns one ongoing tools notification, under a fixed ID and channel.
 * Callers send work as startService intents with a "COMMAND" extra, built by sendCommand,
 * sendUpdateIcon and dispatchCommand; onStartCommand routes each one. Every refresh builds
 * RemoteViews from scratch: it picks a layout by API level, wires the click PendingIntents, fills
 * in CPU temperature, battery and memory state, then posts under the same ID so the old view is
 * replaced. onCreate posts once, tries to start itself in the foreground and posts again if that
 * worked. The updateIconShow field carries the hint flag from an "update" command to every later
 * redraw.
 */
package com.pririvo.mvp.ui.notification;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.analytics.Analytics;
import com.pririvo.analytics.AnalyticsConfig;
import com.pririvo.app.utils.AppUtils;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.language.LanguageHelper;
import com.pririvo.mvp.ui.activity.NotifySplashActivity;
import com.pririvo.mvp.ui.view.CircleProgressbar;
import com.pririvo.notify.manager.ChannelHelper;
import com.pririvo.notify.manager.NotificationHelper;

import java.util.HashMap;
import java.util.Locale;

public class NotificationUiService extends Service {
    /**
     * Set when the object is built. It is used as the Context throughout, and the base context
     * from attachBaseContext is in place before onCreate runs.
     */
    Context context = this;
    /**
     * Written only by the "update" command. If that intent lacks the extra, it becomes false, and
     * it stays in force for later refreshes until the next "update".
     */
    private boolean updateIconShow;
    /**
     * Reloaded from prefs on each updateContent, so the stored flag decides whether the report is
     * sent.
     */
    private boolean tempReported;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service only takes start intents.
        return null;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the chosen language, so getResources() lookups in
        // updateContent give localized labels.
        super.attachBaseContext(LanguageHelper.applyLanguage(newBase));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Posts first. startForegroundNotification then starts this same service with
        // key_foreground, which onStartCommand handles as a plain refresh.
        refreshNotification();
        if (startForegroundNotification(context)) {
            refreshNotification();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int res = super.onStartCommand(intent, flags, startId);
        // The daily alive report runs on every start command, before the command is read.
        reportServiceAlive(context);
        // A null intent or the foreground marker only triggers a refresh; neither carries a
        // command.
        if (intent == null || intent.getBooleanExtra("key_foreground", false)) {
            refreshIfVisible();
            return res;
        }
        if (intent.getStringExtra("COMMAND") == null) {
            return res;
        }
        switch (intent.getStringExtra("COMMAND")) {
            case "show":
                refreshNotification();
                break;
            case "hide_notify":
                hideNotification();
                break;
            case "update":
                // sendCommand(…, "update") puts no such extra, so it resets the flag to false and
                // hides both hints. sendUpdateIcon with showUpdate true shows them.
                updateIconShow = intent.getBooleanExtra("update_icon_show", false);
                refreshIfVisible();
                break;
            case "deliver":
                // Unwraps the intent packed by dispatchCommand and starts it once this service is
                // running, then refreshes.
                Intent targetIntent = intent.getParcelableExtra("extra_target_intent");
                if (targetIntent != null) {
                    startServiceSafely(context, targetIntent);
                }
                refreshIfVisible();
                break;
            default:
                refreshIfVisible();
                break;
        }
        return res;
    }

    /**
     * Fills the dynamic parts of the view. Order matters: batter_hint is first set from
     * updateIconShow, then overwritten by the battery check below.
     */
    private void updateContent(RemoteViews remoteViews) {

        setFlashlightIcon(remoteViews);
        float cpuTemp = DeviceStateUtils.getCpuTemperature();
        // Example: 45.0 is ≥ 40, so the temperature text uses the warning color.
        if (cpuTemp >= 40f) {
            remoteViews.setTextColor(R.id.tv_cpu_temp, getResources().getColor(R.color.notify_warn_color));
        } else {
            remoteViews.setTextColor(R.id.tv_cpu_temp, getResources().getColor(R.color.notify_normal_color));
        }

        boolean isValid = DeviceStateUtils.isComfortableTemperature(cpuTemp);

        // Sends the temperature analytics only once for good. The pref flag is written before
        // logging, so a failed log is not retried.
        tempReported = PrefsHelper.hasSentCpuTemp(context);
        if (!tempReported) {
            PrefsHelper.markCpuTempSent(context);
            tempReported = true;
            HashMap<String, String> values = new HashMap<>();
            values.put("valid", String.valueOf(isValid));
            if (isValid) {
                values.put("temp", String.valueOf(cpuTemp));
            }
            Analytics.logEvent(context, "cooler_temperature_get", values);
        }

        // A valid reading shows the temperature text and hides the CPU icon; an invalid one does
        // the reverse.
        remoteViews.setViewVisibility(R.id.tv_cpu_temp, isValid ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.iv_cpu, isValid ? View.GONE : View.VISIBLE);


        // Below API S the labels are set in code; on S and later they come only from the S layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            remoteViews.setTextViewText(R.id.tv_notify_boost, getResources().getString(R.string.boost));
            remoteViews.setTextViewText(R.id.tv_notify_cpu_cooler, getResources().getString(R.string.cpu));
            remoteViews.setTextViewText(R.id.tv_notify_clean, getResources().getString(R.string.notifiction_clean));
            remoteViews.setTextViewText(R.id.tv_notify_battery, getResources().getString(R.string.battery));
            remoteViews.setTextViewText(R.id.tv_notify_flashlight, getResources().getString(R.string.flashlight));
            remoteViews.setTextViewText(R.id.tv_notify_securityy, getResources().getString(R.string.security));
        }


        // When the CPU cooler is available, the battery and CPU actions give way to the security
        // action.
        if (DeviceStateUtils.isCpuCoolerAvailable(context)) {
            remoteViews.setViewVisibility(R.id.ll_action_battery, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_action_cpu, View.GONE);
            remoteViews.setViewVisibility(R.id.ll_action_security, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.ll_action_battery, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_action_cpu, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.ll_action_security, View.GONE);
        }


        String temStr = PrefsHelper.formatTemperatureLocalized(this, cpuTemp);
        remoteViews.setTextViewText(R.id.tv_cpu_temp, temStr);

        if (updateIconShow) {
            remoteViews.setViewVisibility(R.id.clean_hint, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.batter_hint, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.clean_hint, View.INVISIBLE);
            remoteViews.setViewVisibility(R.id.batter_hint, View.INVISIBLE);
        }


        // The stored time is in seconds, since it is compared with currentTimeMillis() / 1000. A
        // value of 0 means no check has been made, so the check counts as stale.
        long lastCheckTime = PrefsHelper.getBatteryTime(this);
        boolean isCheckvalid = false;
        // Example: battery at 25 with a stale or missing check gives the alert icon and a visible
        // hint. At 25 with a recent check, the hint is hidden even if updateIconShow is true.
        if (lastCheckTime != 0) {
            long curTime = System.currentTimeMillis() / 1000;
            if (curTime - lastCheckTime <= AnalyticsConfig.BATTERY_CHECK_INTERVAL) {
                isCheckvalid = true;
            }
        }

        // 电量低且近期未做过电池优化时提示
        if (!isCheckvalid && DeviceStateUtils.getBatteryLevel(this) < 30) {
            remoteViews.setImageViewResource(R.id.iv_battery, R.drawable.ic_battery_alert);
            remoteViews.setViewVisibility(R.id.batter_hint, View.VISIBLE);
        } else {
            remoteViews.setImageViewResource(R.id.iv_battery, R.drawable.ic_battery_no_alert);
            remoteViews.setViewVisibility(R.id.batter_hint, View.INVISIBLE);
        }


        // The ring is drawn in an off-screen view and turned into a bitmap, because the
        // notification receives it through setImageViewBitmap.
        View view = LayoutInflater.from(this).inflate(R.layout.notify_progressbar, null, false);
        CircleProgressbar circleProgressbar = null;
        // The assignment casts to CircleProgressbar inside the try. If it throws,
        // circleProgressbar stays null, and each use below checks for that.
        try {
            circleProgressbar = view.findViewById(R.id.notify_progress_bar);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tv = (TextView) view.findViewById(R.id.notify_progress_tv);
        int percent = DeviceStateUtils.getMemoryUsagePercent(this);
        final float MAX_PROGRESS = 100.0f;

        if (circleProgressbar != null) {
            circleProgressbar.setMaxNum(MAX_PROGRESS);
        }


        // RTL locales put the sign first: 65 becomes "%65" rather than "65%". Locale.ENGLISH keeps
        // ASCII digits.
        int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());

        if (layoutDirection == ViewCompat.LAYOUT_DIRECTION_RTL) {
            // 阿拉伯语右向左
            tv.setText("%" + String.format(Locale.ENGLISH, "%d", percent));
        } else {
            tv.setText(String.format(Locale.ENGLISH, "%d", percent) + "%");
        }

        if (circleProgressbar != null) {
            circleProgressbar.setTextView(tv);
        }

        if (circleProgressbar != null) {
            circleProgressbar.setProgress(percent, 0);
        }

        // Example: 72% gets warning colors on the ring and text; 50% gets the normal ones.
        if (percent >= 70) {
            if (circleProgressbar != null) {
                circleProgressbar.setProgressColor(getResources().getColor(R.color.notify_warn_color));
            }

            if (circleProgressbar != null) {
                circleProgressbar.setBgColor(getResources().getColor(R.color.notify_bg_warn_color));
            }

            tv.setTextColor(getResources().getColor(R.color.notify_warn_color));
        } else {
            if (circleProgressbar != null) {
                circleProgressbar.setProgressColor(getResources().getColor(R.color.notify_normal_color));
            }

            if (circleProgressbar != null) {
                circleProgressbar.setBgColor(getResources().getColor(R.color.notify_bg_normal_color));
            }

            tv.setTextColor(getResources().getColor(R.color.dark_light_normal_color));
        }
        // Below 10% no bitmap is set, so iv_boost keeps its layout image, since the views are
        // rebuilt on each refresh.
        if (percent >= 10) {
            Bitmap bm = DeviceStateUtils.getViewBitmap(view);
            if (bm != null) {
                remoteViews.setImageViewBitmap(R.id.iv_boost, bm);
            }
        }

    }

    private void setFlashlightIcon(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.iv_flashlight, R.drawable.ic_noti_flashight);
    }

    /**
     * Each block targets NotifySplashActivity with its own request code (5, 11, 14, 12, 2, 10).
     * The intents differ only in extras, so distinct codes stop UPDATE_CURRENT from merging them
     * into one PendingIntent.
     */
    private void addClickActions(RemoteViews remoteViews) {
        {
            Intent onecleanIntent = new Intent(context, NotifySplashActivity.class);
            onecleanIntent.putExtra("type", 1);
            onecleanIntent.putExtra("FROM", "phone_boost");
            onecleanIntent.putExtra("COMMAND", 5);
            if (PrefsHelper.getBoostCounts(context) == 0) {
                onecleanIntent.putExtra("needscan", true);
            } else if ((System.currentTimeMillis() / 1000) - PrefsHelper.getBoostTime(context) > (10 * 60)) {
                onecleanIntent.putExtra("needscan", true);
            } else {
                onecleanIntent.putExtra("needscan", true);
            }
            onecleanIntent.putExtra("come_from", "from_notification_booster");

            // updateChecked picks getActivity or getActivities with a one-element array; the
            // intent launched is the same in both cases.
            if (CleanApplication.updateChecked) {
                PendingIntent oneCleanPe = PendingIntent.getActivity(context, 5, onecleanIntent,
                        DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
                remoteViews.setOnClickPendingIntent(R.id.ll_action_boost, oneCleanPe);
            } else {
                PendingIntent oneCleanPe = PendingIntent.getActivities(context, 5, new Intent[]{onecleanIntent},
                        DeviceStateUtils.getPendingIntentFlagsUpdateCurrent());
                remoteViews.setOnClickPendingIntent(R.id.ll_action_boost, oneCleanPe);
            }
        }
        {
            Intent oneCpuIntent = new Intent(context, NotifySplashActivity.class);
            oneCpuIntent.putExtra("type", 1);
            oneCpuIntent.putExtra("COMMAND", 11);
            if (PrefsHelper.getCpuCounts(context) == 0) {
                oneCpuIntent.putExtra("needscan", true);
            } else if ((System.currentTimeMillis() / 1000) - PrefsHelper.getCpuTime(context) > (10 * 60)) {
                oneCpuIntent.putExtra("needscan", true);
            } else {
                oneCpuIntent.putExtra("needscan", true);
            }
            oneCpuIntent.putExtra("come_from", "from_notification_cpu");
            oneCpuIntent.putExtra("FROM", "cpu_cooler");

            if (CleanApplication.updateChecked) {
                PendingIntent oneCpuPe = PendingIntent.getActivity(context, 11, oneCpuIntent,
                        DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()
                );
                remoteViews.setOnClickPendingIntent(R.id.ll_action_cpu, oneCpuPe);
            } else {
                PendingIntent oneCpuPe = PendingIntent.getActivities(context, 11, new Intent[]{oneCpuIntent},
                        DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()
                );
                remoteViews.setOnClickPendingIntent(R.id.ll_action_cpu, oneCpuPe);
            }
        }
        {
            Intent onesecurIntent = new Intent(context, NotifySplashActivity.class);
            onesecurIntent.putExtra("type", 3);
            onesecurIntent.putExtra("COMMAND", 14);
            if (PrefsHelper.getSecurityCounts(context) == 0) {
                onesecurIntent.putExtra("needscan", true);
            } else if ((System.currentTimeMillis() / 1000) - PrefsHelper.getSecurityCdTime(context) > (10 * 60)) {
                onesecurIntent.putExtra("needscan", true);
            } else {
                onesecurIntent.putExtra("needscan", true);
            }
            onesecurIntent.putExtra("come_from", "from_notification_security");
            // The time is taken when the views are built, not when the user taps.
            onesecurIntent.putExtra("come_start_time", System.currentTimeMillis());

            if (CleanApplication.updateChecked) {
                PendingIntent onesecurpe = PendingIntent.getActivity(context, 14, onesecurIntent,
                        DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()
                );
                remoteViews.setOnClickPendingIntent(R.id.ll_action_security, onesecurpe);
            } else {
                PendingIntent onesecurpe = PendingIntent.getActivities(context, 14, new Intent[]{onesecurIntent},
                        DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()
                );
                remoteViews.setOnClickPendingIntent(R.id.ll_action_security, onesecurpe);
            }
        }

        {
            Intent oneJunkIntent = new Intent(context, NotifySplashActivity.class);
            oneJunkIntent.putExtra("type", 2);
            oneJunkIntent.putExtra("COMMAND", 12);
            if (PrefsHelper.getCleanCounts(context) == 0) {
                oneJunkIntent.putExtra("needscan", true);
            } else if ((System.currentTimeMillis() / 1000) - PrefsHelper.getCleanTime(context) > (10 * 60)) {
                oneJunkIntent.putExtra("needscan", true);
            } else {
                oneJunkIntent.putExtra("needscan", true);
            }
            oneJunkIntent.putExtra("come_from", "from_notification_clean");
            if (CleanApplication.updateChecked) {
                PendingIntent onecleanpe = PendingIntent.getActivity(context, 12, oneJunkIntent,
                        DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()
                );
                remoteViews.setOnClickPendingIntent(R.id.ll_action_clean, onecleanpe);
            } else {
                PendingIntent onecleanpe = PendingIntent.getActivities(context, 12, new Intent[]{oneJunkIntent},
                        DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()
                );
                remoteViews.setOnClickPendingIntent(R.id.ll_action_clean, onecleanpe);
            }
        }

        {
            Intent oneFlashlightIntent = new Intent(context, NotifySplashActivity.class);
            oneFlashlightIntent.putExtra("type", 8);
            oneFlashlightIntent.putExtra("COMMAND", 2);
            // Unlike the others, the flashlight action always uses getActivity and sets NEW_TASK
            // itself.
            oneFlashlightIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            oneFlashlightIntent.putExtra("come_from", "noticebar");
            PendingIntent oneFlashlightPe = PendingIntent.getActivity(context, 2, oneFlashlightIntent,
                    DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()
            );
            remoteViews.setOnClickPendingIntent(R.id.ll_action_flashlight, oneFlashlightPe);
        }

        {
            Intent oneclipIntent = new Intent(context, NotifySplashActivity.class);
            oneclipIntent.putExtra("type", 1);
            oneclipIntent.putExtra("FROM", "battery_saver");
            if (PrefsHelper.getBatteryCounts(context) == 0) {
                oneclipIntent.putExtra("needscan", true);
            } else if ((System.currentTimeMillis() / 1000) - PrefsHelper.getBatteryTime(context) > (10 * 60)) {
                oneclipIntent.putExtra("needscan", true);
            } else {
                oneclipIntent.putExtra("needscan", true);
            }
            oneclipIntent.putExtra("come_from", "from_notification_saver");
            if (CleanApplication.updateChecked) {
                PendingIntent onesavePe = PendingIntent.getActivity(context, 10, oneclipIntent,
                        DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()
                );
                remoteViews.setOnClickPendingIntent(R.id.ll_action_battery, onesavePe);
            } else {
                PendingIntent onesavePe = PendingIntent.getActivities(context, 10, new Intent[]{oneclipIntent},
                        DeviceStateUtils.getPendingIntentFlagsUpdateCurrent()
                );
                remoteViews.setOnClickPendingIntent(R.id.ll_action_battery, onesavePe);
            }
        }

    }


    /**
     * Click actions are always wired; content is filled only on request. Both callers in this
     * class pass true.
     */
    private RemoteViews buildRemoteViews(boolean needUpdateContent) {
        int remoteLayout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteLayout = R.layout.layout_notification_tools_s;
        } else {
            remoteLayout = R.layout.layout_notification_tools;
        }
        RemoteViews remoteViews = new RemoteViews(getPackageName(), remoteLayout);
        addClickActions(remoteViews);
        if (needUpdateContent) {
            updateContent(remoteViews);
        }
        return remoteViews;
    }

    /**
     * Ongoing and alert-once, so refreshes under the same ID replace the view without new sound or
     * heads-up.
     */
    private void showNotification(RemoteViews remoteViews) {
        NotificationHelper.Builder builder = new NotificationHelper.Builder(context);
        builder.setSmallIcon(R.mipmap.app_notify_icon);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setAction("com.weather.WORK_TOOLBAR");
        builder.setChannelId(NOTIFICATION_CHANNEL_ID);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setCustomView(remoteViews);
        // On S and later, the decorated style wraps the custom view in the system's notification
        // frame.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            /**
             * 12.0 notification
             * */
            NotificationCompat.DecoratedCustomViewStyle decoratedCustomViewStyle = new NotificationCompat.DecoratedCustomViewStyle();
            builder.setStyle(decoratedCustomViewStyle);
        }
        builder.build().show(NOTIFICATION_ID);
    }


    /**
     * Creates the channel only if it is missing. Below O, isChannelRegistered returns false, so
     * the builder runs on every show.
     */
    private void showToolsBanner() {
        if (!isChannelRegistered(this, NOTIFICATION_CHANNEL_ID)) {
            ChannelHelper.Builder builder = new ChannelHelper.Builder();
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            builder.enableVibration(false);
            builder.enableLights(false);
            builder.setName("300100");
            builder.setDescription("ToolBar");
            builder.setSound(null, null);
            builder.setImportance(ChannelHelper.DEFAULT_IMPORTANCE);
            builder.build().create(context);
        }
    }

    /**
     * Below O there are no channels, so it always reports false.
     */
    private boolean isChannelRegistered(Context context, String channel_id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
            NotificationChannel channel = manager.getNotificationChannel(channel_id);
            return channel != null;
        }
        return false;
    }

    /**
     * Both a target SDK of O or higher and the tools flag are needed. refreshNotification also
     * accepts the user pref as an alternative.
     */
    public static boolean isNotificationSupported(Context context) {
        boolean targetSdkValid = AppUtils.getTargetSdkVersion(context) >= Build.VERSION_CODES.O;
        boolean featureEnabled = AppUtils.toolsEnabled;
        return targetSdkValid && featureEnabled;
    }

    /**
     * Sends at most one report per day: the timestamp is written before logging. Days are
     * truncated; an install 3.5 days ago gives 302,400,000 / 86,400,000 = 3. The divisor fits in
     * an int.
     */
    private void reportServiceAlive(Context context) {
        long dayAppSendUsed = PrefsHelper.getDayAppSendUsed(context);
        if (DeviceStateUtils.isOlderThanOneDay(dayAppSendUsed)) {
            PrefsHelper.setDayAppSendUsed(context, System.currentTimeMillis());
            HashMap<String, String> params = new HashMap<>(4);
            long installDay = DeviceStateUtils.getFirstInstallDay(context);
            long curDay = System.currentTimeMillis();
            long betweenMills = curDay - installDay;
            int days = (int) (betweenMills / (1000 * 60 * 60 * 24));
            params.put("day_to_firstopen", String.valueOf(days));
            Analytics.logEvent(context, "service_alive", params);
        }
    }

    public static void sendCommand(Context context, String cmd) {
        Intent serviceIntent = new Intent(context, NotificationUiService.class);
        serviceIntent.putExtra("COMMAND", cmd);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * Shows the notification when the feature is supported or the user pref is set, and system
     * notifications are enabled. Unlike refreshIfVisible, it first makes sure the channel exists.
     */
    private void refreshNotification() {
        if(!(isNotificationSupported(context) || PrefsHelper.isKeyUseNotifyTool(context)))
            return;
        if (DeviceStateUtils.isNotificationEnabled(this)) {
            showToolsBanner();
            showNotification(buildRemoteViews(true));
        }

    }

    /**
     * Removes the notification and drops foreground status; the service itself keeps running.
     */
    private void hideNotification() {
        NotificationHelper.cancel(context, NOTIFICATION_ID);
        stopForeground(true);
    }

    /**
     * Same checks as refreshNotification but without creating the channel, so it relies on an
     * earlier show.
     */
    private void refreshIfVisible() {
        if(!(isNotificationSupported(context) || PrefsHelper.isKeyUseNotifyTool(context)))
            return;
        if (DeviceStateUtils.isNotificationEnabled(this)) {
            showNotification(buildRemoteViews(true));
        }
    }


    /**
     * If the feature is supported and the service is not running, it wraps the command in
     * "deliver" so the service starts first and then forwards it. Otherwise the command is started
     * directly.
     */
    public static void dispatchCommand(Context context, Intent commandIntent) {
        if (commandIntent == null) {
            return;
        }
        if (isNotificationSupported(context) && !AppUtils.isServiceRunning(context, NotificationUiService.class.getName())) {
            Intent intent = new Intent(context, NotificationUiService.class);
            intent.putExtra("COMMAND", "deliver");
            intent.putExtra("extra_target_intent", commandIntent);
            startServiceSafely(context, intent);
        } else {
            startServiceSafely(context, commandIntent);
        }
    }

    /**
     * Errors from startService, such as the platform refusing a background start, are logged and
     * dropped, so callers get no signal.
     */
    private static void startServiceSafely(Context context, Intent intent) {
        try {
            context.startService(intent);
        }catch (Exception e){
            Log.e("error:",e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * When cmd is "update", showUpdate reaches updateIconShow through the "update_icon_show"
     * extra.
     */
    public static void sendUpdateIcon(Context context, String cmd, String icon, boolean showUpdate) {
        Intent serviceIntent = new Intent(context, NotificationUiService.class);
        serviceIntent.putExtra("COMMAND", cmd);
        serviceIntent.putExtra("update_icon", showUpdate);
        serviceIntent.putExtra("update_icon_show", showUpdate);
        startServiceSafely(context, serviceIntent);
    }

    /**
     * 启用前台
     *
     * @param context
     * @return 是否已启动前台服务
     */
    @SuppressLint("NewApi")
    private static boolean startForegroundNotification(Context context) {
        // If the feature is not supported, it sends "update" and returns false. Otherwise, with
        // notifications enabled, it starts this service through startForegroundService with the
        // key_foreground marker. It returns true only if that call did not throw.
        if (!isNotificationSupported(context)) {
            sendCommand(context, "update");
        } else {
            if (DeviceStateUtils.isNotificationEnabled(context)) {
                Intent intent = new Intent(context, NotificationUiService.class);
                intent.putExtra("key_foreground", true);
                try {
                    context.startForegroundService(intent);
                    return true;
                } catch (Throwable th) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Shared by the channel check, channel creation and the builder, so all three must agree.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "notification_tools";
    /**
     * A single fixed ID, so every show replaces the same notification and hideNotification cancels
     * it.
     */
    private static final int NOTIFICATION_ID = 9528;
}
