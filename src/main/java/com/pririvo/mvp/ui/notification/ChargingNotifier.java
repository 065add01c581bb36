/*
 * Handles charging and notification callbacks: a charging event runs a chain of checks and may
 * open a charging activity or post a charging notification. Level toggles step through a cycle of
 * bands, each with a vibration and a stored fraction. Most paths finish by asking
 * NotificationUiService to rebuild its notification with the "update" command. The throttle time,
 * the static pendingVibrate flag and pendingCharge carry state from one callback to the next, so
 * the order of toggles decides which branch of onLevelToggle runs.
 */
package com.pririvo.mvp.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

import androidx.annotation.NonNull;

import com.amber.lib.systemcleaner.module.memory.MemoryManager;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.analytics.Analytics;
import com.pririvo.app.reminder.ReminderNotifier;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.mvp.ui.activity.ChargingImproverActivity;
import com.pririvo.mvp.ui.hiboard.tools.ChargingHelper;
import com.pririvo.permission.StoragePermissionUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import arch.talent.permissions.PermissionCallback;

//通知栏通知弹窗
public class ChargingNotifier implements NotificationHandler, MemoryManager.OptListener {
    /**
     * Static, so all instances share it. Only the 178.5–229.5 band of onLevelToggle sets it to
     * true, and the next toggle reads and clears it.
     */
    public static boolean pendingVibrate;
    private Vibrator vibrator;
    private Context context;
    /**
     * Set by the toggle that follows a top-band toggle. The toggle after that checks it to reset
     * the level to 0.
     */
    private boolean pendingCharge = false;
    public ChargingNotifier(Context context) {
        this.context = context;
        // May be null; vibrate() checks for that before each call.
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // When the observer fires, onChange passes the change on to sendUpdateNotification so the
        // notification is rebuilt.
        ContentObserver contentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                sendUpdateNotification();
            }
        };
    }

    /**
     * Wall-clock time in ms of the last accepted checkChargingPush. It starts at 0, so the first
     * call passes the 1-second throttle.
     */
    private long lastRunTime;

    /**
     * Runs the checks in order and returns at the first one that fails. When all pass, it shows
     * the activity or the notification, stores the push time and raises the show count.
     */
    private void checkChargingPush(Context context) {
        boolean newVersion = DeviceStateUtils.isNewVersionUser(context);

        // 1秒内的重复事件直接忽略
        if (System.currentTimeMillis() - lastRunTime < 1000) {
            return;
        } else {
            // Only accepted events move the mark. With events at 0, 900 and 1800 ms, the one at
            // 900 is dropped and the one at 1800 passes, because 1800 − 0 ≥ 1000.
            lastRunTime = System.currentTimeMillis();
        }
        // New-version users face extra checks before the shared ones: CPU cooler, both switches,
        // popup safety and a 10 s cooldown.
        if (newVersion) {
            if (DeviceStateUtils.isCpuCoolerAvailable(context)) {//新用户且cpu冷却可用，不弹充电弹窗
                return;
            }
            //新用户按照开关状态决定是否弹出充电弹窗
            boolean allSwitch = PrefsHelper.getBoolean(context, "notification_all_switch", true);
            boolean funcSwitch = PrefsHelper.getBoolean(context, "notification_func_all_switch", true);
            if (!allSwitch ||
                    !funcSwitch) {
                return;
            }
            // The default 0 gives a very large difference on the first push, so the cooldown
            // passes.
            long lastPushTime = PrefsHelper.getLong(context, "last_charging_push_time", 0L);
            long currentTime = System.currentTimeMillis(); //获取当前时间戳
            long differenceMs = currentTime - lastPushTime; //计算时间差，单位毫秒
            // The cooldown is 10,000 ms. Example: a push 8 s ago gives differenceMs 8000, which is
            // not > 10000, so the method returns.
            long milliseconds = TimeUnit.SECONDS.toMillis(10);
            boolean safeToShow = DeviceStateUtils.isSafeToShowPopup(context);
            if(safeToShow){
                if(differenceMs > milliseconds){
                    //此处提示用于debug
                    String msg = "距上次充电弹窗间隔时间为: " + differenceMs / 1000 + "s,大于10s展示弹窗";
                } else {
                    String msg = "距上次充电弹窗间隔时间为: " + differenceMs / 1000 + "s,小于充电弹窗冷却时间10s不展示弹窗";
                    return;
                }
            }else{
                return;
            }

        }
        // From here on, the checks apply to both old- and new-version users.
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        if (CleanApplication.firstRun) {
            return;
        }

        if (CleanApplication.adsEnabled) {
            return;
        }
        //智能充电是否开启
        if (!PrefsHelper.isChargingImproverSwitchOn(context)) {
            return;
        }

        // Old-version users on API ≤ P get a full activity. NEW_TASK is set because the context
        // passed in need not be an activity. Everyone else gets a notification.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P && !newVersion) {
            Intent i = new Intent(context, ChargingImproverActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
            Analytics.logEvent(context, "batteryoptimize_use");
        } else {
            ReminderNotifier.getInstance().showChargingNotification(context);
        }
        // Stored only after something was shown, so the 10 s cooldown counts from the last real
        // display.
        PrefsHelper.setLong(context, "last_charging_push_time", System.currentTimeMillis());
        DeviceStateUtils.incrementNotifyShowCount(context);
    }

    private void sendUpdateNotification() {
        if (context == null) {
            return;
        }
        // The service handles "update" with refreshIfVisible.
        NotificationUiService.sendCommand(context, "update");
    }

    private void vibrate(int time) {
        if (vibrator != null) {
            vibrator.vibrate(time);
        }
    }

    @Override
    public void onShowPopup() {

        if (context == null) {
            return;
        }

        vibrate(50);
        ChargingHelper.showChargingPopup(context);
    }

    @Override
    public void onRefresh() {
        sendUpdateNotification();
    }

    @Override
    public void onChargingChanged(Context context) {
        // Uses the context passed in, not the field.
        checkChargingPush(context);
    }

    /**
     * Each call moves one step through a cycle. Without storage permission, it asks for it,
     * records the prompt and stops there.
     */
    @Override
    public void onLevelToggle() {
        if (context == null) {
            return;
        }
        if (!StoragePermissionUtils.hasStoragePermission(context)) {
            StoragePermissionUtils.request(context, R.string.storage_permission_tip_des, null, new PermissionCallback() {
                @Override
                public void onGranted(int requestCode, @NonNull List<String> perms, boolean isAllGranted) {
                    Analytics.logEventWithParam(context, "fileaccess_popup", "access", String.valueOf(true));
                }

                @Override
                public void onDenied(int requestCode, @NonNull List<String> grantedPermissions, @NonNull List<String> deniedPermissions) {
                    Analytics.logEventWithParam(context, "fileaccess_popup", "access", String.valueOf(false));
                }
            });
            ChargingHelper.recordPermissionPrompt(context);
            return;
        }

        // Runs on the toggle after a top-band one. If no popup is pending, it cancels, refreshes,
        // arms pendingCharge and skips reading the level.
        if (pendingVibrate) {
            pendingVibrate = false;

            if (!ChargingHelper.isPopupPending(context)) {

                ChargingHelper.cancelPopup(context);
                sendUpdateNotification();
                vibrate(50);
                pendingCharge = true;
                return;
            }
        }

        int level = ChargingHelper.getChargingLevel(context);
        pendingVibrate = false;
        // An armed pendingCharge plus a pending popup resets the stored level to 0 and ends the
        // cycle.
        if (pendingCharge && ChargingHelper.isPopupPending(context)) {
            ChargingHelper.cancelPopup(context);
            ChargingHelper.setChargingLevel(context, 0);
            vibrate(50);
            pendingCharge = false;
            return;
        }

        pendingCharge = false;
        // Maps the level to a track. Example: level 100 is < 127.5, so track is 6 and 0.6 is
        // stored. Level 200 gives track 10, a 500 ms vibration and arms pendingVibrate. Level ≥
        // 229.5 keeps track at 0.
        int track = 0;
        if (level < 25.5) {
            vibrate(50);
            track = 2;
        } else if (level < 76.5) {
            vibrate(50);
            track = 4;
        } else if (level < 127.5) {
            vibrate(50);
            track = 6;
        } else if (level < 178.5) {
            vibrate(50);
            track = 8;
        } else if (level < 229.5) {
            vibrate(500);
            track = 10;
            pendingVibrate = true;
        } else {
            vibrate(50);
        }

        if (ChargingHelper.isPopupPending(context)) {
            ChargingHelper.cancelPopup(context);
        }
        // track / 10f gives 0, 0.2, 0.4, 0.6, 0.8 or 1.0.
        ChargingHelper.setChargingLevel(context, track / 10f);
        sendUpdateNotification();
    }

    @Override
    public void onProgressChanged(int progress) {
        sendUpdateNotification();
    }


}
