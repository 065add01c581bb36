/*
 * Wraps FirebaseRemoteConfig in a lazily created singleton with a six-hour minimum fetch interval.
 * fetchConfig fetches and activates values, then copies two switches into prefs, reports the
 * outcome with its duration, and passes bidding factors to the registered listener. The static
 * fetching flag keeps a single fetch in flight at a time. When the cooler switch changes, the
 * notification service, the dynamic shortcuts and the state report are refreshed.
 */
package com.pririvo.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.amber.lib.config.GlobalConfig;
import com.pririvo.analytics.Analytics;
import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.prefs.PrefsHelper;
import com.pririvo.mvp.ui.notification.NotificationUiService;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理firebase-remote-config的单例类
 */

public class CoolerRemoteConfig {
    // remote config缓存时间为6小时
    private static final long FETCH_INTERVAL_SECONDS = TimeUnit.HOURS.toSeconds(6);

    /**
     * Static and assigned only by the constructor, so it stays null until getInstance first runs;
     * fetchConfig checks for that.
     */
    private static FirebaseRemoteConfig remoteConfig;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile CoolerRemoteConfig instance;
    /**
     * A single static callback that each setListener call replaces.
     */
    private static EcpmFactorsCallback listener;

    /**
     * Set when a fetch begins and cleared by its listeners; fetchStartTime marks the start for the
     * duration report.
     */
    private static volatile boolean fetching = false;
    private static volatile long fetchStartTime = 0;

    private CoolerRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(FETCH_INTERVAL_SECONDS)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
    }

    public static CoolerRemoteConfig getInstance() {
        if (instance == null) {
            synchronized (CoolerRemoteConfig.class) {
                if (instance == null) {
                    instance = new CoolerRemoteConfig();
                }
            }
        }

        return instance;
    }

    /**
     * Logs whether the result was a success, the stored cooler state on success, and the elapsed
     * seconds to one decimal capped at 49.9: 3456 ms gives "3.5" and 60000 ms gives "49.9".
     */
    private void reportSwitchResult(Context context, boolean success) {
        HashMap<String, String> map = new HashMap<>();
        map.put("success", String.valueOf(success));
        if (success) {
            int fun_state = PrefsHelper.getInt(context, "cpu_fun_switch_type", 0);
            map.put("state", String.valueOf(fun_state));
        }

        //上报耗时
        long spendTime = System.currentTimeMillis() - fetchStartTime;
        String time = String.format(Locale.ENGLISH, "%.1f", spendTime / 1000f);
        if (Float.parseFloat(time) > 49.9) {
            time = "49.9";
        }
        map.put("duration", time);
        Analytics.logEvent(context, "saver_cooler_switch_success", map);
    }

    /**
     * @return 返回FB_bidding_config_v6_1中的 p1 p2 p3
     * 没有的话默认为 {1,1,1}
     */
    private double[] parseBiddingConfig(String config) {

        // Each factor defaults to 1 and parsing stops at the first missing or invalid key, so
        // {"p1":2} yields {2, 1, 1} and invalid JSON yields {1, 1, 1}.
        double[] result = new double[]{1, 1, 1};

        try {
            JSONObject jsonObject = new JSONObject(config);
            result[0] = jsonObject.getDouble("p1");
            result[1] = jsonObject.getDouble("p2");
            result[2] = jsonObject.getDouble("p3");
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * Writes the remote value into prefs only when it differs from the stored one, which defaults
     * to 1.
     */
    private void syncCacheTestSwitch(Context context) {
        long newCacheTestSwitch = remoteConfig.getLong("tool_cache_test_switch");
        long oldCacheTestSwitch = PrefsHelper.getLong(context, "tool_cache_test_switch", 1);
        if (oldCacheTestSwitch != newCacheTestSwitch) {
            PrefsHelper.setLong(context, "tool_cache_test_switch", newCacheTestSwitch);
        }
    }

    /**
     * 解析"saver_cooler_function_switch"，有变化时更新到SP
     */
    private boolean applyCoolerSwitch() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        String coolerSwitchJson = getRemoteString("saver_cooler_function_switch");
        // Returns false for an empty value or for JSON without an integer "state", and true
        // otherwise, even when nothing changed.
        if (TextUtils.isEmpty(coolerSwitchJson)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(coolerSwitchJson);
            int type = jsonObject.getInt("state");
            boolean isUpdate = false;
            int oldState = PrefsHelper.getInt(context, "cpu_fun_switch_type", 0);
            if (oldState != type) {
                PrefsHelper.setInt(context, "cpu_fun_switch_type", type);
                isUpdate = true;
            }
            long oldStateChangeTime = PrefsHelper.getLong(context, "cpu_fun_state_change_time", 0);
            // A missing "state_change_to_1_time" counts as an unchanged change time.
            long newStateChangeTime = jsonObject.optLong("state_change_to_1_time", oldStateChangeTime);
            // A new change time counts as an update only when the previously stored state was 1;
            // for example, a stored 1 with a remote 1 and a new time triggers onSwitchChanged,
            // while a stored 0 does not.
            if (oldStateChangeTime != newStateChangeTime) {
                PrefsHelper.setLong(context, "cpu_fun_state_change_time", newStateChangeTime);
                if (oldState == 1) {
                    isUpdate = true;
                }
            }

            //开关值有改动
            if (isUpdate) {
                onSwitchChanged(context);
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Pushes the changed switch out to the notification service, the dynamic shortcuts and the
     * state report.
     */
    private void onSwitchChanged(Context context) {
        //重启通知刷新开关
        NotificationUiService.sendCommand(context, "update");
        //更新桌面快捷方式
        DeviceStateUtils.setupDynamicShortcuts(context);
        DeviceStateUtils.reportCoolerState(context);
    }


    /**
     * Fetches right away; if a fetch is already running, that fetch delivers its factors to this
     * callback when it completes.
     */
    public void setListener(EcpmFactorsCallback listener) {
        this.listener = listener;
        fetchConfig();
    }

    public String getRemoteString(String key) {
        return remoteConfig.getString(key);
    }

    public void fetchConfig() {
        if (fetching || remoteConfig == null) {
            return;
        }

        // Reset to false when the fetch fails, is cancelled or completes.
        fetching = true;
        fetchStartTime = System.currentTimeMillis();

        Context context = GlobalConfig.getInstance().getGlobalContext();
        Analytics.logEvent(context, "saver_cooler_switch_request");

        // Completion also fires after a failure or cancellation, so fetching is cleared in every
        // case, while the completion listener handles only the successful case.
        remoteConfig.fetchAndActivate()
                .addOnFailureListener(exception -> {
                    reportSwitchResult(context, false);
                    fetching = false;
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        reportSwitchResult(context, false);
                        fetching = false;
                    }
                })
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // 同步tool_cache_test_switch到SP
                        syncCacheTestSwitch(context);

                        // The reported success reflects whether the cooler switch parsed, not
                        // whether the fetch itself succeeded.
                        boolean success = applyCoolerSwitch();
                        reportSwitchResult(context, success);

                        String bidConfig = getRemoteString("FB_bidding_config_v6_1");
                        if (bidConfig == null || listener == null) {
                            fetching = false;
                            return;
                        }
                        // The factors reach the listener only after a successful fetch, and
                        // unparsable config still delivers the defaults.
                        double[] ecpmFactors = parseBiddingConfig(bidConfig);
                        if (ecpmFactors != null) {
                            listener.onEcpmFactors(ecpmFactors);
                        }
                    }
                    fetching = false;
                });
    }

}
