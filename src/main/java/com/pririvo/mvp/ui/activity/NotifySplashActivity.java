/*
 * Works as a short splash screen for notification and similar entry points. It reads the int
 * "type" extra to pick a target screen, then after splashDelay ms starts the app's launch activity
 * and the target together so the target sits on top. Before that it shows an ad, records and
 * reports the entry source, posts an AppEvent and registers an ECPM factor listener for the ad
 * SDK. The pending jump is removed when the activity finishes.
 */
package com.pririvo.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.pririvo.R;
import com.pririvo.analytics.Analytics;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.app.utils.ContextUtils;
import com.pririvo.CleanApplication;
import com.pririvo.common.ads.AdManager;
import com.pririvo.core.event.AppEvent;
import com.pririvo.remoteconfig.CoolerRemoteConfig;
import com.pririvo.remoteconfig.EcpmFactorsCallback;
import com.pririvo.install.analysis.AnalysisActivity;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.pririvo.mvp.ui.notification.flashlight.activity.FlashlightActivity;
import com.lanbelor.ads.AmberAdSdk;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class NotifySplashActivity extends BaseActivity {

    private int splashType;
    private Intent mainIntent;
    private Intent targetIntent;
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds before jumpRunnable runs; it is public, static and mutable, so a
     * change applies to every later splash.
     */
    public static long splashDelay = 600;
    // 先打开主界面，再在其上打开目标界面
    public Runnable jumpRunnable = new Runnable() {
        @Override
        public void run() {
            if (mainIntent != null && targetIntent != null && !isFinishing()) {
                startActivities(new Intent[]{mainIntent, targetIntent});
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_splash);

        // When the splash is reopened from recents, its extras are cleared so an old type or
        // come_from is not replayed; type then reads 0 and takes the default branch.
        if (getIntent() != null && (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            getIntent().replaceExtras(new Bundle());
        }
        initEcpmFactors();
        initSplash();
        // This runs after initSplash, so the alive_status reported in reportOpenSource holds the
        // value from before this launch.
        CleanApplication.setPrivacyAgreed(true);
    }

    private void initSplash() {
        AdManager.getInstance().showAd(NotifySplashActivity.this, R.string.FM_HomePage_New, false, true);
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no case and opens the launch activity.
        splashType = intent.getIntExtra("type", 0);
        Log.e("dev", "splashType" + splashType);
        reportOpenSource(intent);

        EventBus.getDefault().post(new AppEvent());


        //根据不同类型跳转不同界面
        switch (splashType) {
            case 1:
                targetIntent = new Intent(NotifySplashActivity.this, HiboardUnifiedActivity.class);
                break;
            case 3:
                targetIntent = new Intent(NotifySplashActivity.this, SimpleCloudScanActivity.class);
                break;
            case 2:
                targetIntent = new Intent(NotifySplashActivity.this, CleanActivity.class);
                break;
            case 9:
                targetIntent = new Intent(NotifySplashActivity.this, CleanApplication.launchClass);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Type 9 also refreshes the home-screen widgets before opening the launch
                // activity.
                DeviceStateUtils.refreshStorageWidgets(this);
                DeviceStateUtils.refreshPhoneStatusWidgets(this);
                DeviceStateUtils.refreshBatteryWidgets(this);
                DeviceStateUtils.refreshBoostWidgets(this);
                DeviceStateUtils.refreshTemperatureWidgets(this);
                break;
            case 10:
                targetIntent = new Intent(NotifySplashActivity.this, CleanApplication.launchClass);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                // For types 10 and 11 the target is the launch activity itself, opened on tab 1 or
                // 2.
                targetIntent.putExtra("main_tab", 1);
                targetIntent.putExtra("show_medias", true);
                break;
            case 11:
                targetIntent = new Intent(NotifySplashActivity.this, CleanApplication.launchClass);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                targetIntent.putExtra("main_tab", 2);
                targetIntent.putExtra("show_search", true);
                break;
            case 4:
                targetIntent = new Intent(NotifySplashActivity.this, ChargingImproverSettingActivity.class);
                break;
            case 5:
                targetIntent = new Intent(NotifySplashActivity.this, AnalysisActivity.class);
                break;
            case 7:
                targetIntent = new Intent(NotifySplashActivity.this, NotificationSettingActivity.class);
                targetIntent.putExtra("from", "notice");
                break;
            case 8:
                targetIntent = new Intent(NotifySplashActivity.this, FlashlightActivity.class);
                break;
            default:
                targetIntent = new Intent(NotifySplashActivity.this, CleanApplication.launchClass);
                targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
        }
        if (targetIntent == null) {
            return;
        }
        // addFlags keeps the CLEAR_TASK set above for the launch-class types.
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The incoming extras are merged after the case-specific ones, so an incoming key with the
        // same name replaces them, for example "from" for type 7.
        targetIntent.putExtras(intent);//透传参数

        mainIntent = new Intent(NotifySplashActivity.this, CleanApplication.launchClass);

        // For types 10 and 11 mainIntent gets no tab and no clear-task flags, leaving the target's
        // own CLEAR_TASK and tab to apply.
        if (splashType != 10 && splashType != 11) {
            mainIntent.putExtra("main_tab", 0);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        handler.postDelayed(jumpRunnable, splashDelay);
    }

    /**
     * Maps come_from into buckets: for example "from_notification_cpu" becomes "noticebar" and
     * "pop_from_cpu" becomes "notice". Other values pass through unchanged, and an empty value
     * becomes "others". The raw value is recorded before this mapping.
     */
    private void reportOpenSource(Intent intent) {
        HashMap<String, String> action = new HashMap<>();
        String comeFrom = intent.getStringExtra("come_from");
        ContextUtils.recordComeFrom(NotifySplashActivity.this, comeFrom);
        if (!TextUtils.isEmpty(comeFrom)) {
            Log.e("=====from", comeFrom);
            switch (comeFrom) {
                case "from_notification_booster":
                case "from_notification_clean":
                case "from_notification_security":
                case "from_notification_cpu":
                case "from_notification_saver":
                    comeFrom = "noticebar";
                    break;
                case "notice_uninstall_click":
                case "optimize":
                case "notifiy":
                case "notiybar":
                case "pop_from_uninstall":
                case "pop_from_clean":
                case "pop_from_boost":
                case "pop_from_cpu":
                case "pop_from_saver":
                case "pop_from_security":
                case "pop_from_install":
                case "pop_from_charge":
                    comeFrom = "notice";
                    break;
                default:
                    break;
            }
        } else {
            comeFrom = "others";
        }
        // The mapped source is reported only when the intent has source bounds; otherwise "others"
        // is sent.
        action.put("from", intent.getSourceBounds() != null ? comeFrom : "others");
        action.put("alive_status", CleanApplication.isPrivacyAgreed() + "");
        Analytics.logEvent(NotifySplashActivity.this, "opens_to_foreground", action);
    }

    public void initEcpmFactors() {
        // Whenever remote config delivers factors, non-null arrays are passed to the ad SDK for
        // bidding; null arrays are ignored.
        CoolerRemoteConfig.getInstance().setListener(new EcpmFactorsCallback() {
            @Override
            public void onEcpmFactors(double[] ecpmFactors) {
                if (ecpmFactors != null) {
                    AmberAdSdk.getInstance().setBiddingEcpmFactors(ecpmFactors);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the pending jump so it cannot start activities after the splash has finished.
        handler.removeCallbacks(jumpRunnable);
    }
}
