/*
 * Reacts to system broadcasts. On a time tick it may refresh home-screen widgets and send a
 * reminder check to TimeTickerService. For any broadcast that has an action, it then logs at most
 * one install-age milestone and passes the tick to ContextHelper. The RAM usage report runs on
 * every delivery, even when the intent is null. Stored preferences carry the check throttle and
 * the once-only milestone flags from one delivery to the next.
 */
package com.pririvo.mvp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.pririvo.CleanApplication;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.analytics.Analytics;
import com.pririvo.mvp.ui.hiboard.helper.HiBoardUtils;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.pririvo.prefs.PrefsHelper;

public class TimeTickerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent != null && intent.getAction()!= null){
            long now = System.currentTimeMillis();
            long firstInstallTime = DeviceStateUtils.getFirstInstallTime(context);
            if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
                // Reminder checks run only in portrait, with no activity of the app active, with
                // getRemindHidden true, and more than 600000 ms (10 minutes) after the last
                // dispatched check. For example, a check stored at time t blocks every tick until
                // t plus 10 minutes.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && CleanApplication.getInstance().getActiveActivityCount() == 0 && ((now - PrefsHelper.getLastCheckPushTime(context)) > 600000L) && CleanApplication.getInstance().getRemindHidden())  {
                    // Needs notifications allowed, and waits until the screen has been on for over
                    // 3 s. The push-check time is stored only here, so a tick skipped for either
                    // reason retries on the next one.
                    if (HiBoardUtils.isReminderAllowed(context) && CleanApplication.getScreenOn() && now - CleanApplication.getScreenOnTime() > 3000L) {
                        //widget数据刷新
                        DeviceStateUtils.refreshStorageWidgets(context);
                        DeviceStateUtils.refreshBoostWidgets(context);
                        DeviceStateUtils.refreshTemperatureWidgets(context);
                        Intent timeTickerService = new Intent(context, TimeTickerService.class);
                        // Marks this command as not being an uninstall event.
                        timeTickerService.putExtra("IS_UNINSTALL_ACTION", false);
                        NotificationUiService.dispatchCommand(context, timeTickerService);
                        PrefsHelper.setLastCheckPushTime(context);
                    }
                }
                // Phone-status widgets refresh on every tick while the screen is on, whatever the
                // reminder throttle above decides.
                if(CleanApplication.getScreenOn()){
                    DeviceStateUtils.refreshPhoneStatusWidgets(context);
                }
            }
            // The milestones sit in an else-if chain, so one delivery logs at most one of them.
            // The 20-minute mark is 60*20*1000 = 1,200,000 ms. If the app first gets a broadcast
            // on day 8, the 20-minute, 24-hour, 3-day and 7-day events fire on four deliveries in
            // a row. Clearing each flag keeps its event from firing twice.
            if(PrefsHelper.isInstall20m(context) && (now - firstInstallTime) > (TimeTickerService.minuteUnit * 20 * 1000)){
                PrefsHelper.setInstall20m(context,false);
                Analytics.logEvent(context,"user_activiy_20min");
            }else if(PrefsHelper.isInstall24h(context) && (now - firstInstallTime) > (TimeTickerService.daySeconds * 1000)){
                PrefsHelper.setInstall24h(context,false);
                Analytics.logEvent(context,"user_activiy_24h");
            }else if(PrefsHelper.isInstall3d(context) && (now - firstInstallTime) > ((TimeTickerService.daySeconds * 3 * 1000))){
                PrefsHelper.setInstall3d(context,false);
                Analytics.logEvent(context,"user_activiy_3day");
            }else if(PrefsHelper.isInstall7d(context) && (now - firstInstallTime) > (TimeTickerService.daySeconds * 7 * 1000)){
                PrefsHelper.setInstall7d(context,false);
                Analytics.logEvent(context,"user_activiy_7day");
            }
            ContextHelper.onTimeTick(context);
        }
        DeviceStateUtils.reportRamUsageIfDue(context);
    }
}
