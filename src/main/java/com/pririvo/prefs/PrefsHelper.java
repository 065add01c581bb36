/*
 * Keeps the app's persistent counters, flags, timestamps and settings in two SharedPreferences
 * files opened by name. Most values live in "oneboost"; a few one-time flags live in
 * "oneboost_sp", which getSpPreferences and the boost first-notification switch open. Every method
 * is static and opens the file again on each call. Reads supply a default for absent keys, and
 * writes go through apply(), except setSendFcmGroupEvent, which uses commit(). Usage counters log
 * analytics events at fixed milestones, cooldown stamps are kept in whole seconds, a per-day
 * notification count resets when the last notification was on another date, and temperatures are
 * formatted in the stored or SIM-derived unit. The generic typed getters and setters at the end
 * reach the same "oneboost" file, so they can read or write any named key above, for example
 * getLong(context, "last_notify", 0).
 */
package com.pririvo.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.pririvo.app.utils.DeviceStateUtils;
import com.pririvo.analytics.Analytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Has no fields and caches nothing: each method asks the Context for the file by name. Because
 * apply() updates the in-memory map at once and writes to disk later, a read made just after a
 * write in the same process already sees the new value.
 */
public class PrefsHelper {
    /**
     * The three active-day flags for 2, 8 and 31 are independent keys that all default to false,
     * so each reads false until its own setter stores true.
     */
    public static boolean isSend2ActiveDay(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("send2activeday", false);
    }

    /**
     * Stores the flag as given, so passing false clears an earlier true.
     */
    public static void setSend2ActiveDay(Context context, boolean send) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("send2activeday", send).apply();
    }

    public static boolean isSend8ActiveDay(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("send8activeday", false);
    }

    public static void setSend8ActiveDay(Context context, boolean send) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("send8activeday", send).apply();
    }

    public static boolean isSend31ActiveDay(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("send31activeday", false);
    }

    public static void setSend31ActiveDay(Context context, boolean send) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("send31activeday", send).apply();
    }

    /**
     * Defaults to true, so a fresh install reads true until markActiveFirstDone runs; no method
     * here sets the key back to true.
     */
    public static boolean isActiveFirst(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("active_first", true);
    }

    public static void markActiveFirstDone(Context context) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("active_first", false).apply();
    }

    /**
     * Returns 0 when setActiveDayTime has never run, so callers can treat 0 as not recorded.
     */
    public static long getActiveDayTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("active_day_time", 0);
    }

    /**
     * Stores the current time in milliseconds, unlike the clean, cpu, security, battery and boost
     * time setters below, which store whole seconds; compare this value only with millisecond
     * clocks.
     */
    public static void setActiveDayTime(Context context) {
        long active_day_time = System.currentTimeMillis();
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("active_day_time", active_day_time).apply();
    }

    /**
     * No getter for this key exists in this class; getInt(context, "active_day_code", default)
     * reads it back.
     */
    public static void setActiveDayCode(Context context, int day_code) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("active_day_code", day_code).apply();
    }

    /**
     * Defaults to false; markAccessGranted is the only method here that writes the key, and it
     * only writes true.
     */
    public static boolean isAccessGranted(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("is_access_granted", false);
    }

    public static void markAccessGranted(Context context) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("is_access_granted", true).apply();
    }

    /**
     * The unit is whatever the caller passed to setLastCleanTime; 0 means never stored.
     */
    public static long getLastCleanTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("last_clean_time", 0);
    }

    public static void setLastCleanTime(Context context, long last_clean_time) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("last_clean_time", last_clean_time).apply();
    }

    /**
     * Keeps a running total by reading the current sum through getCleanSize and writing it back
     * with size added. Example: stored 100, size 50, result 150; a negative size lowers the total.
     */
    public static void addCleanSize(Context context, long size) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("clean_size", getCleanSize(context) + size).apply();
    }

    /**
     * Returns 0 before the first addCleanSize call.
     */
    public static long getCleanSize(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("clean_size", 0);
    }

    /**
     * Returns 0 until a time is stored; the unit is the caller's, as in setLastBoostTime.
     */
    public static long getLastBoostTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("last_boost_time", 0);
    }

    public static void setLastBoostTime(Context context, long last_boost_time) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("last_boost_time", last_boost_time).apply();
    }

    /**
     * Returns 0 until setLastCheckPushTime runs; the stored value is in milliseconds.
     */
    public static long getLastCheckPushTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("last_check_push_time", 0);
    }

    /**
     * Takes no time argument and always stamps the current wall-clock time in milliseconds.
     */
    public static void setLastCheckPushTime(Context context) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("last_check_push_time", System.currentTimeMillis()).apply();
    }


    /**
     * Compares the stored index with a fixed value; while no group is stored, getFirstOpenGroup
     * returns -1, so all three of these checks are false.
     */
    public static boolean isFirstOpenGroupIndex0(Context context) {
        return getFirstOpenGroup(context) == 0;
    }

    public static boolean isFirstOpenGroupIndex1(Context context) {
        return getFirstOpenGroup(context) == 1;
    }

    public static boolean isFirstOpenGroupIndex2(Context context) {
        return getFirstOpenGroup(context) == 2;
    }

    /**
     * The default of -1 stands for no group assigned; setFirstOpenGroup stores any int, so values
     * other than 0, 1 or 2 make every isFirstOpenGroupIndex check false.
     */
    public static int getFirstOpenGroup(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("first_open_group_181", -1);
    }

    public static void setFirstOpenGroup(Context context, int group_index) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("first_open_group_181", group_index).apply();
    }

    /**
     * Feature switches default to true, so a feature counts as on until its setter stores false.
     */
    public static boolean isCleanSwitchOn(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("clean_switch", true);
    }

    public static void setCleanSwitch(Context context, boolean on) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("clean_switch", on).apply();
    }

    /**
     * Reads "boost_switch" from the "oneboost" file; setBoostSwitch further down writes the same
     * key.
     */
    public static boolean isBoostSwitchOn(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("boost_switch", true);
    }

    /**
     * Reads from "oneboost_sp", not "oneboost", which is the same file getSpPreferences opens; the
     * generic getBoolean at the end cannot see this key.
     */
    public static boolean isBoostFirstNotificationSwitch(Context context) {
        return context.getSharedPreferences("oneboost_sp", Context.MODE_PRIVATE).getBoolean("boost_firstNotification_switch", true);
    }

    /**
     * Writes to "oneboost_sp", matching the reader above; writing the key through setBoolean would
     * create a separate entry in "oneboost".
     */
    public static void setBoostFirstNotificationSwitch(Context context, boolean on) {
        context.getSharedPreferences("oneboost_sp", Context.MODE_PRIVATE).edit().putBoolean("boost_firstNotification_switch", on).apply();
    }

    public static void setBoostSwitch(Context context, boolean on) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("boost_switch", on).apply();
    }

    /**
     * Defaults to true like the other feature switches.
     */
    public static boolean isCpuSwitchOn(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("cpu_switch", true);
    }


    public static void setCpuSwitch(Context context, boolean on) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("cpu_switch", on).apply();
    }

    /**
     * Defaults to true; setSecuritySwitch writes the same key.
     */
    public static boolean isSecuritySwitchOn(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("security_switch", true);
    }

    public static void setSecuritySwitch(Context context, boolean on) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("security_switch", on).apply();
    }

    /**
     * Defaults to false, so the topic counts as not sent until setSendFcmTopic stores true.
     */
    public static boolean isSendFcmTopic(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("send_fcm_topic", false);
    }

    public static void setSendFcmTopic(Context context, boolean isSend) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("send_fcm_topic", isSend).apply();
    }

    /**
     * Defaults to true, so the battery feature counts as on until setBatterySwitch stores false.
     */
    public static boolean isBatterySwitchOn(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("battery_switch", true);
    }

    public static void setBatterySwitch(Context context, boolean on) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("battery_switch", on).apply();
    }

    /**
     * CHARGING
     */
    public static boolean isChargingImproverSwitchOn(Context context) {
        // Defaults to true, so the feature counts as on until setChargingImproverSwitch stores
        // false.
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("charging_improver_switch", true);
    }

    public static void setChargingImproverSwitch(Context context, boolean on) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("charging_improver_switch", on).apply();
    }

    /**
     * No reader for this key exists in this class; getBoolean(context,
     * "charging_improver_guide_switch", default) reads it back.
     */
    public static void setChargingImproverGuideSwitch(Context context, boolean on) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("charging_improver_guide_switch", on).apply();
    }

    /**
     * CLEAN
     */
    public static int getCleanCounts(Context context) {
        // Returns 0 before the first incrementCleanCounts call.
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("clean_counts", 0);
    }

    public static void incrementCleanCounts(Context context) {
        // Reads the stored total and adds one before writing, so the first call on a fresh install
        // stores 1.
        int clean_counts = getCleanCounts(context) + 1;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("clean_counts", clean_counts).apply();

        // Events fire only when the new count equals a milestone exactly: 5, 10, 15, 20, 30, 40 or
        // 50. Going from 24 to 25 logs nothing, and counts above 50 log nothing. Each milestone is
        // logged once per count reached, since the counter only grows here.
        if (clean_counts == 5) {
            Analytics.logEvent(context, "clean_times_5");
        } else if (clean_counts == 10) {
            Analytics.logEvent(context, "clean_times_10");
        } else if (clean_counts == 15) {
            Analytics.logEvent(context, "clean_times_15");
        } else if (clean_counts == 20) {
            Analytics.logEvent(context, "clean_times_20");
        } else if (clean_counts == 30) {
            Analytics.logEvent(context, "clean_times_30");
        } else if (clean_counts == 40) {
            Analytics.logEvent(context, "clean_times_40");
        } else if (clean_counts == 50) {
            Analytics.logEvent(context, "clean_times_50");
        }
    }

    /**
     * Returns a boxed Long; the stored value is whole seconds since the epoch, and 0 means never
     * stored.
     */
    public static Long getCleanTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("clean_time", 0);
    }

    public static void setCleanTime(Context context) {
        // Integer division drops the milliseconds: 12,345 ms becomes 12 s. Any comparison must use
        // seconds too, not System.currentTimeMillis() directly.
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("clean_time", t).apply();
    }

    /**
     * No getter for "clean_cd_time_1" exists in this class; getLong(context, "clean_cd_time_1", 0)
     * reads it, in seconds.
     */
    public static void setCleanCd1Time(Context context) {
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("clean_cd_time_1", t).apply();
    }

    /**
     * Returns seconds since the epoch, or 0 if setCleanCd2Time has never run.
     */
    public static Long getCleanCd2Time(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("clean_cd_time_2", 0);
    }

    public static void setCleanCd2Time(Context context) {
        // Stored in seconds, so the stamp matches the units of getCleanCd2Time.
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("clean_cd_time_2", t).apply();
    }

    /**
     * CPU
     */
    public static int getCpuCounts(Context context) {
        // Returns 0 before the first incrementCpuCounts call.
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("cpu_counts", 0);
    }

    public static void incrementCpuCounts(Context context) {
        // Uses the same read, add one, write and milestone scheme as incrementCleanCounts, with
        // events prefixed "cpu_times_".
        int count = getCpuCounts(context) + 1;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("cpu_counts", count).apply();

        // Only exact hits on 5, 10, 15, 20, 30, 40 or 50 log an event; other counts pass silently.
        if (count == 5) {
            Analytics.logEvent(context, "cpu_times_5");
        } else if (count == 10) {
            Analytics.logEvent(context, "cpu_times_10");
        } else if (count == 15) {
            Analytics.logEvent(context, "cpu_times_15");
        } else if (count == 20) {
            Analytics.logEvent(context, "cpu_times_20");
        } else if (count == 30) {
            Analytics.logEvent(context, "cpu_times_30");
        } else if (count == 40) {
            Analytics.logEvent(context, "cpu_times_40");
        } else if (count == 50) {
            Analytics.logEvent(context, "cpu_times_50");
        }
    }

    /**
     * Returns seconds since the epoch, or 0 when never stamped.
     */
    public static Long getCpuTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("cpu_time", 0);
    }

    public static void setCpuTime(Context context) {
        // Stores whole seconds: the milliseconds are divided by 1000 and the remainder is dropped.
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("cpu_time", t).apply();
    }

    /**
     * The cooldown stamp is in seconds, like the other *CdTime values.
     */
    public static Long getCpuCdTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("cpu_cd_time", 0);
    }

    public static void setCpuCdTime(Context context) {
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("cpu_cd_time", t).apply();
    }

    /**
     * SECURITY
     */
    public static int getSecurityCounts(Context context) {
        // Returns 0 until incrementSecurityCounts first runs.
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("security_counts", 0);
    }

    public static void incrementSecurityCounts(Context context) {
        // Same milestone scheme as the other counters, but the events logged for this counter use
        // the "antivirus_times_" prefix, not "security".
        int count = getSecurityCounts(context) + 1;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("security_counts", count).apply();

        // Only exact matches on the milestone values log anything.
        if (count == 5) {
            Analytics.logEvent(context, "antivirus_times_5");
        } else if (count == 10) {
            Analytics.logEvent(context, "antivirus_times_10");
        } else if (count == 15) {
            Analytics.logEvent(context, "antivirus_times_15");
        } else if (count == 20) {
            Analytics.logEvent(context, "antivirus_times_20");
        } else if (count == 30) {
            Analytics.logEvent(context, "antivirus_times_30");
        } else if (count == 40) {
            Analytics.logEvent(context, "antivirus_times_40");
        } else if (count == 50) {
            Analytics.logEvent(context, "antivirus_times_50");
        }
    }

    /**
     * Seconds since the epoch, or 0 when never stamped.
     */
    public static Long getSecurityTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("security_time", 0);
    }

    public static void setSecurityTime(Context context) {
        // Divides milliseconds by 1000 so the stamp lines up with the other second-based times.
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("security_time", t).apply();
    }

    /**
     * Seconds since the epoch, or 0 when setSecurityCdTime has never run.
     */
    public static Long getSecurityCdTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("security_cd_time", 0);
    }

    public static void setSecurityCdTime(Context context) {
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("security_cd_time", t).apply();
    }

    /**
     * BATTERY
     */
    public static int getBatteryCounts(Context context) {
        // Returns 0 until incrementBatteryCounts first runs.
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("battery_counts", 0);
    }

    public static void incrementBatteryCounts(Context context) {
        // Same read, add one and write scheme; events use the "battery_times_" prefix.
        int count = getBatteryCounts(context) + 1;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("battery_counts", count).apply();

        // Milestones are 5, 10, 15, 20, 30, 40 and 50, each matched exactly.
        if (count == 5) {
            Analytics.logEvent(context, "battery_times_5");
        } else if (count == 10) {
            Analytics.logEvent(context, "battery_times_10");
        } else if (count == 15) {
            Analytics.logEvent(context, "battery_times_15");
        } else if (count == 20) {
            Analytics.logEvent(context, "battery_times_20");
        } else if (count == 30) {
            Analytics.logEvent(context, "battery_times_30");
        } else if (count == 40) {
            Analytics.logEvent(context, "battery_times_40");
        } else if (count == 50) {
            Analytics.logEvent(context, "battery_times_50");
        }
    }

    /**
     * Seconds since the epoch, or 0 when never stamped.
     */
    public static Long getBatteryTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("battery_time", 0);
    }

    public static void setBatteryTime(Context context) {
        // Stamps the current time in whole seconds.
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("battery_time", t).apply();
    }

    /**
     * Cooldown stamp in seconds, or 0 when absent.
     */
    public static Long getBatteryCdTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("battery_cd_time", 0);
    }

    public static void setBatteryCdTime(Context context) {
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("battery_cd_time", t).apply();
    }

    /**
     * BOOST
     */
    public static int getBoostCounts(Context context) {
        // Returns 0 until incrementBoostCounts first runs.
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("boost_counts", 0);
    }

    public static void incrementBoostCounts(Context context) {
        // Same milestone scheme as the other counters, with events prefixed "boost_times_".
        int count = getBoostCounts(context) + 1;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("boost_counts", count).apply();

        // Counts that skip past a milestone never fire its event; only equality is tested.
        if (count == 5) {
            Analytics.logEvent(context, "boost_times_5");
        } else if (count == 10) {
            Analytics.logEvent(context, "boost_times_10");
        } else if (count == 15) {
            Analytics.logEvent(context, "boost_times_15");
        } else if (count == 20) {
            Analytics.logEvent(context, "boost_times_20");
        } else if (count == 30) {
            Analytics.logEvent(context, "boost_times_30");
        } else if (count == 40) {
            Analytics.logEvent(context, "boost_times_40");
        } else if (count == 50) {
            Analytics.logEvent(context, "boost_times_50");
        }
    }

    /**
     * A plain stored value: nothing in this class resets it when the day changes, so the caller
     * decides when to write it back to 0.
     */
    public static int getBoostTimesOneDay(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("boost_times_oneday", 0);
    }

    public static void setBoostTimesOneDay(Context context, int boost_times_oneday) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("boost_times_oneday", boost_times_oneday).apply();
    }

    /**
     * Seconds since the epoch, or 0 when never stamped.
     */
    public static Long getBoostTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("boost_time", 0);
    }

    public static void setBoostTime(Context context) {
        // Stamps the current time in whole seconds.
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("boost_time", t).apply();
    }

    /**
     * Returns the first boost cooldown stamp in seconds.
     */
    public static Long getBoostCdTime(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("boost_cd_time", 0);
    }

    public static void setBoostCdTime(Context context) {
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("boost_cd_time", t).apply();
    }

    /**
     * Uses the key "boost_cd_2_time", which is separate from "boost_cd_time", so the two cooldowns
     * are stamped and read independently.
     */
    public static Long getBoostCd2Time(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("boost_cd_2_time", 0);
    }

    public static void setBoostCd2Time(Context context) {
        // Stored in seconds, like every other cooldown stamp in this class.
        long t = System.currentTimeMillis() / 1000;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("boost_cd_2_time", t).apply();
    }

    /**
     * Returns 0 until incrementExitCounts first runs.
     */
    public static int getExitCounts(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("exit_counts", 0);
    }

    public static void incrementExitCounts(Context context) {
        // Adds one with no milestone events, unlike the feature counters.
        int exit_counts = getExitCounts(context) + 1;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("exit_counts", exit_counts).apply();
    }

    /**
     * Returns 0 until a count is stored; the value is whatever the caller last wrote with
     * setExitDialogShowCount.
     */
    public static int getExitDialogShowCount(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("exit_dialog_show_count", 0);
    }

    /**
     * Overwrites the stored count; any increment is the caller's job.
     */
    public static void setExitDialogShowCount(Context context, int exit_dialog_show_count) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("exit_dialog_show_count", exit_dialog_show_count).apply();
    }

    /**
     * Returns 0 until incrementFinishCounts first runs.
     */
    public static int getFinishCounts(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("finish_counts", 0);
    }

    public static void incrementFinishCounts(Context context) {
        // Adds one to the stored total with no analytics side effect.
        int finish_counts = getFinishCounts(context) + 1;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("finish_counts", finish_counts).apply();
    }

    /**
     * Stored in "oneboost_sp" through getSpPreferences, so the generic getBoolean cannot read it.
     */
    public static boolean hasSentCpuTemp(Context context) {
        return getSpPreferences(context).getBoolean("has_send_cpu_temp", false);
    }

    /**
     * One-way flag: this class writes only true to this key.
     */
    public static void markCpuTempSent(Context context) {
        getSpPreferences(context).edit().putBoolean("has_send_cpu_temp", true).apply();
    }


    /**
     * Defaults to false; markPermissionGuideShown is the only writer here and stores only true.
     */
    public static boolean hasShownPermissionGuide(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("has_show_permission_guide", false);
    }

    /**
     * Marks the permission guide as shown by storing true.
     */
    public static void markPermissionGuideShown(Context context) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("has_show_permission_guide", true).apply();
    }

    /**
     * No setter for this key exists in this class; setBoolean(context,
     * "has_show_evaluation_dialog", true) is the way to write it.
     */
    public static boolean hasShownEvaluationDialog(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("has_show_evaluation_dialog", false);
    }

    /**
     * Write-only here, with the unit left to the caller; getLong(context,
     * "KEY_GUIDE_RATING_LAST_SHOW_TIME", 0) reads it back.
     */
    public static void setGuideRatingLastShowTime(Context context, long time) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("KEY_GUIDE_RATING_LAST_SHOW_TIME", time).apply();
    }

    /**
     * Write-only here; getBoolean with the same key reads it back.
     */
    public static void setShouldShowGuideRating(Context context, boolean show) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("KEY_SHOULD_SHOW_GUIDE_RATING", show).apply();
    }

    /**
     * Write-only here; getBoolean(context, "is_show_clean_icon_tips", default) reads it back.
     */
    public static void setShowCleanIconTips(Context context, boolean show) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("is_show_clean_icon_tips", show).apply();
    }

    /**
     * The install-window flags all default to true, so each reads true until its setter stores
     * false.
     */
    public static boolean isInstall3d(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("install_3d", true);
    }

    /**
     * Stores the flag as given; storing false makes isInstall3d read false from then on.
     */
    public static void setInstall3d(Context context, boolean value) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("install_3d", value).apply();
    }

    /**
     * Defaults to true until setInstall7d stores false.
     */
    public static boolean isInstall7d(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("install_7d", true);
    }

    public static void setInstall7d(Context context, boolean value) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("install_7d", value).apply();
    }

    /**
     * Defaults to true until setInstall20m stores false.
     */
    public static boolean isInstall20m(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("install_20m", true);
    }

    public static void setInstall20m(Context context, boolean value) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("install_20m", value).apply();
    }

    /**
     * Defaults to true until setInstall24h stores false.
     */
    public static boolean isInstall24h(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("install_24h", true);
    }

    public static void setInstall24h(Context context, boolean value) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("install_24h", value).apply();
    }

    /**
     * Defaults to true until setAnalysisSwitch stores false.
     */
    public static boolean isAnalysisSwitch(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("analysis_switch", true);
    }

    public static void setAnalysisSwitch(Context context, boolean value) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("analysis_switch", value).apply();
    }

    /**
     * The unit is the caller's; getLastMemoryOver80Time returns the same value or 0.
     */
    public static void setLastMemoryOver80Time(Context context, long last_memory_over_80_time) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("last_memory_over_80_time", last_memory_over_80_time).apply();
    }

    public static long getLastMemoryOver80Time(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("last_memory_over_80_time", 0);
    }

    /**
     * A plain per-day tally that the caller writes; nothing here resets it when the date changes.
     */
    public static void setMemoryOver80TimesOneDay(Context context, int memory_over_80_times_oneday) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("memory_over_80_times_oneday", memory_over_80_times_oneday).apply();
    }

    /**
     * Returns 0 until a tally is stored.
     */
    public static int getMemoryOver80TimesOneDay(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("memory_over_80_times_oneday", 0);
    }

    /**
     * Stored as a long under "day_app_send_used"; the meaning of the number is set by callers.
     */
    public static void setDayAppSendUsed(Context context, long day_app_send_used) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("day_app_send_used", day_app_send_used).apply();
    }

    public static long getDayAppSendUsed(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong("day_app_send_used", 0);
    }

    /**
     * Takes a boxed Boolean, which is unboxed for putBoolean, so passing null throws a
     * NullPointerException.
     */
    public static void setSendMemoryLow4gEvent(Context context, Boolean send) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("is_send_memory_low_4g_event", send).apply();
    }

    /**
     * Returns a boxed Boolean that is never null, because it wraps the primitive from getBoolean
     * with a default of false.
     */
    public static Boolean getSendMemoryLow4gEvent(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("is_send_memory_low_4g_event", false);
    }

    /**
     * Like setSendMemoryLow4gEvent, a null argument fails on unboxing.
     */
    public static void setSendStorageLowEvent(Context context, Boolean send) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("is_send_storage_low_event", send).apply();
    }

    /**
     * Defaults to false, boxed from the primitive result.
     */
    public static Boolean getSendStorageLowEvent(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("is_send_storage_low_event", false);
    }

    /**
     * Uses commit(), which writes synchronously and returns true only if the write reached
     * storage; every other setter here uses apply() and returns nothing.
     */
    public static boolean setSendFcmGroupEvent(Context context, boolean send) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("has_send_fcm_group_event", send).commit();
    }

    /**
     * Defaults to false; reads the key that setSendFcmGroupEvent commits.
     */
    public static boolean hasSentFcmGroupEvent(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("has_send_fcm_group_event", false);
    }

    /**
     * Lives in "oneboost_sp", so generic getBoolean calls on "oneboost" do not see it.
     */
    public static boolean hasFirstShowPermission(Context context) {
        return getSpPreferences(context).getBoolean("has_first_show_permission", false);
    }

    /**
     * One-way flag in "oneboost_sp"; only true is ever written.
     */
    public static void markFirstPermissionShown(Context context) {
        getSpPreferences(context).edit().putBoolean("has_first_show_permission", true).apply();
    }

    /**
     * Builds one key per formatted date, so each distinct day gets its own boolean entry; two
     * times on the same formatted day share one key.
     */
    public static void markExitDayCode(Context context, long dateMillis) {
        String date = DeviceStateUtils.formatDate(dateMillis);
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("exit_daycode_" + date, true).apply();
    }


    /**
     * Uses the same DeviceStateUtils.formatDate key as markExitDayCode, so it reads true only for
     * a date that was marked; other dates default to false.
     */
    public static boolean hasExitedOnDay(Context context, long dateMillis) {
        String date = DeviceStateUtils.formatDate(dateMillis);
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("exit_daycode_" + date, false);
    }

    /**
     * Defaults to true; no setter exists here, so setBoolean(context, "key_use_notify_tool",
     * false) turns it off.
     */
    public static boolean isKeyUseNotifyTool(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("key_use_notify_tool", true);
    }

    /**
     * Does not update "last_notify" itself, so whether the next call adds to the count or restarts
     * at 1 depends on setLastNotifyNow having stamped today.
     */
    public static void recordNotificationShown(Context context) {
        // Same day: getOneDayShowNotificationCount returns the stored count, so a stored 2 becomes
        // 3.
        if (isSameDay(getLastNotifyTime(context))) {
            setInt(context, "one_day_show_notification_count", getOneDayShowNotificationCount(context) + 1);
        } else {
            // Different day, or never notified: the count restarts at 1 for the notification now
            // being recorded.
            setInt(context, "one_day_show_notification_count", 1);
        }
    }

    // True when the timestamp falls on today's calendar date.
    public static boolean isSameDay(long last_time_stamp) {
        Date last_notify_time = new Date(last_time_stamp);
        // Each call builds its own SimpleDateFormat, which is not thread-safe, so no instance is
        // shared between callers. The pattern uses the device's default time zone, so the day
        // boundary is local midnight, and Locale.ENGLISH keeps the digits ASCII.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String last_time = sdf.format(last_notify_time);
        String current_data = sdf.format(new Date());
        // Compares the two formatted strings, so times an hour apart on one local date match,
        // while times on either side of local midnight do not.
        if (last_time.equals(current_data)) {
            return true;
        } else {
            return false;
        }
    }

    // Resets the daily count when the last notification was not shown today.
    public static int getOneDayShowNotificationCount(Context context) {
        // Only when the last notification fell on today's date is the stored count trusted.
        if (isSameDay(getLastNotifyTime(context))) {
            return getInt(context, "one_day_show_notification_count", 0);
        } else {
            // Writes 0 as a side effect, so even a plain read clears a count left from an earlier
            // day.
            setInt(context, "one_day_show_notification_count", 0);
            return 0;
        }

    }

    /**
     * Returns milliseconds, which isSameDay needs because it builds a Date from the value; 0 means
     * never notified.
     */
    public static long getLastNotifyTime(Context context) {
        return getLong(context, "last_notify", 0);
    }

    /**
     * Stamps the current time in milliseconds under "last_notify" through the generic setLong.
     */
    public static void setLastNotifyNow(Context context) {
        setLong(context, "last_notify", System.currentTimeMillis());
    }

    /**
     * Defaults to true until setNotificationToggle stores false.
     */
    public static boolean isNotificationToggle(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("notification_toggle", true);
    }

    public static void setNotificationToggle(Context context, boolean value) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("notification_toggle", value).apply();
    }

    /**
     * Writes any key into the same "oneboost" file as the named methods, so a typo in key creates
     * a new entry rather than failing.
     */
    public static void setLong(Context context, String key, long value) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    /**
     * Android's SharedPreferences throws a ClassCastException when the stored value under key is
     * not a long, so a key must always be read with the type it was written with.
     */
    public static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * First-launch defaults: the temperature unit that the SIM suggests is stored as the choice.
     */
    public static void initDefaultSettings(Context context) {
        // Reading first resolves the SIM-based default, and writing it stores that choice, so from
        // then on isTempUnitC returns the stored value rather than asking the SIM again.
        setTempUnitC(context, isTempUnitC(context));
    }

    public static void setTempUnitC(Context context, boolean isC) {
        // An explicit choice here overrides the SIM-based default for every later read.
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("temp_unit_c", isC).apply();
    }

    public static boolean isTempUnitC(Context context) {
        // When no unit is stored, the default is the negation of DeviceStateUtils.isUsSimCard, so
        // a true from that call gives Fahrenheit.
        boolean defValue = !DeviceStateUtils.isUsSimCard(context);
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("temp_unit_c", defValue);
    }

    public static String formatTemperature(Context context, float c) {
        // Celsius path: 36.66f formats as "36.7℃"; Locale.ENGLISH makes the decimal separator a
        // dot in every device language.
        if (isTempUnitC(context)) {
            try {
                return String.format(Locale.ENGLISH, "%.1f", c) + "\u2103";
            } catch (Exception e) {
                // Falls back to Float.toString, giving full precision such as "36.66℃".
                return c + "\u2103";
            }
        }

        try {
            // The Celsius input is converted with DeviceStateUtils.toFahrenheit before formatting,
            // and the result carries the Fahrenheit sign.
            return String.format(Locale.ENGLISH, "%.1f", DeviceStateUtils.toFahrenheit(c)) + "\u2109";
        } catch (Exception e) {
            e.printStackTrace();
            return c + "\u2103";
        }
    }

    // Puts the unit sign first for right-to-left locales.
    public static String formatTemperatureLocalized(Context context, float c) {
        // The two Unicode signs are single characters: the first is the degree Celsius sign and
        // the second the degree Fahrenheit sign.
        String celcius = "\u2103";
        String f = "\u2109";
        if (isTempUnitC(context)) {
            // Detects a right-to-left layout from the default locale through TextUtilsCompat; in
            // that case the sign is put first, so 36.66f gives "℃36.7".
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                try {
                    return celcius + String.format(Locale.ENGLISH, "%.1f", c);
                } catch (Exception exp) {
                    // Fallback keeps the same sign-first order with Float.toString for the number.
                    return celcius + c + "";
                }
            } else {
                try {
                    // Left-to-right layout puts the sign after the number, as formatTemperature
                    // does.
                    return String.format(Locale.ENGLISH, "%.1f", c) + celcius;
                } catch (Exception exp) {
                    return c + celcius;
                }
            }
        } else {
            // The Fahrenheit branch repeats the same direction test, and both orders format the
            // converted value.
            if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
                try {
                    // Right-to-left: the Fahrenheit sign comes before the converted number,
                    // formatted to one decimal.
                    return f + String.format(Locale.ENGLISH, "%.1f", DeviceStateUtils.toFahrenheit(c));
                } catch (Exception exp) {
                    return f + c + "";
                }
            } else {
                try {
                    // Left-to-right: the converted number comes first and the Fahrenheit sign
                    // after it.
                    return String.format(Locale.ENGLISH, "%.1f", DeviceStateUtils.toFahrenheit(c)) + f;
                } catch (Exception exp) {
                    exp.printStackTrace();
                    return c + celcius;
                }
            }
        }
    }

    public static boolean hasNewFunction(Context context, String newFunc) {
        // Builds a per-feature key: newFunc "x" becomes "has_new_function_x".
        String hasNewFunction = "has_new_function_" + newFunc;
        // Reads through the application context; the file is looked up by name, so it is the same
        // "oneboost" data that other Contexts write.
        return context.getApplicationContext()
                .getSharedPreferences("oneboost", Context.MODE_PRIVATE)
                .getBoolean(hasNewFunction, false);
    }

    public static void setNewFunction(Context context, String newFunc, boolean hasNewFunction) {
        // Writes under the same per-feature key that hasNewFunction reads.
        String hasNewFunc = "has_new_function_" + newFunc;
        context.getApplicationContext()
                .getSharedPreferences("oneboost", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(hasNewFunc, hasNewFunction)
                .apply();
    }

    public static boolean hasNewFunctionTip(Context context, String newFunc) {
        // Builds a key with the prefix "has_new_function_tip_"; unlike hasNewFunction, an absent
        // key reads as true.
        String hasNewFuncTip = "has_new_function_tip_" + newFunc;
        return context.getApplicationContext()
                .getSharedPreferences("oneboost", Context.MODE_PRIVATE)
                .getBoolean(hasNewFuncTip, true);
    }

    /**
     * Stores isShowed as given, so the tip reads true until this is called with false.
     */
    public static void setNewFunctionTip(Context context, String newFunc, boolean isShowed) {
        String hasNewFuncTip = "has_new_function_tip_" + newFunc;
        context.getApplicationContext()
                .getSharedPreferences("oneboost", Context.MODE_PRIVATE)
                .edit()
                .putBoolean(hasNewFuncTip, isShowed)
                .apply();
    }

    /**
     * Returns 0 until a value is stored; nothing in this class resets it daily.
     */
    public static int getCleanTimesOneDay(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getInt("clean_times_oneday", 0);
    }

    /**
     * Overwrites the stored tally; resetting it to 0 each day is left to callers.
     */
    public static void setCleanTimesOneDay(Context context, int clean_times_oneday) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt("clean_times_oneday", clean_times_oneday).apply();
    }

    /**
     * Reads any int key with a fixed default of 0, through the application context.
     */
    public static int getIntPref(Context context, String key) {
        return context.getApplicationContext()
                .getSharedPreferences("oneboost", Context.MODE_PRIVATE)
                .getInt(key, 0);
    }

    public static void incrementInt(Context context, String key) {
        // An absent key counts as 0, so the first call stores 1; there are no milestone events
        // here.
        int count = getIntPref(context, key) + 1;
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt(key, count).apply();
    }

    /**
     * One-way flag: only true is written to "has_use_big_file".
     */
    public static void markBigFileUsed(Context context) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("has_use_big_file", true).apply();
    }

    /**
     * Defaults to false until markBigFileUsed runs.
     */
    public static boolean hasUsedBigFile(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("has_use_big_file", false);
    }

    /**
     * One-way flag: only true is written to "has_use_simi_photo".
     */
    public static void markSimiPhotoUsed(Context context) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("has_use_simi_photo", true).apply();
    }

    /**
     * Defaults to false until markSimiPhotoUsed runs.
     */
    public static boolean hasUsedSimiPhoto(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("has_use_simi_photo", false);
    }

    /**
     * One-way flag: only true is written.
     */
    public static void markNewFeatureDialogShown(Context context) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("show_new_feature_dialog", true).apply();
    }

    /**
     * Defaults to false until markNewFeatureDialogShown runs.
     */
    public static boolean isNewFeatureDialogShown(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("show_new_feature_dialog", false);
    }

    /**
     * One-way flag stored under "show_new_feature_popup".
     */
    public static void markNewFeaturePopupShown(Context context) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("show_new_feature_popup", true).apply();
    }

    /**
     * Defaults to false until markNewFeaturePopupShown runs.
     */
    public static boolean isNewFeaturePopupShown(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("show_new_feature_popup", false);
    }

    /**
     * Write-only here, with the unit left to the caller; getLong(context, "uninstall_cd_time", 0)
     * reads it back.
     */
    public static void setUninstallCdTime(Context context, long uninstallDayTimestamp) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putLong("uninstall_cd_time", uninstallDayTimestamp).apply();
    }

    /**
     * Defaults to true; disableWhitelistGuide only ever stores false, so once disabled it stays
     * off unless setBoolean writes true.
     */
    public static boolean canShowWhitelistGuide(Context context) {
        return context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).getBoolean("can_show_whitelist_guide", true);
    }

    public static void disableWhitelistGuide(Context context) {
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean("can_show_whitelist_guide", false).apply();
    }

    /**
     * The buyer flags live in "oneboost_sp" and are only ever set to true here.
     */
    public static void markBuyerResultShown(Context context) {
        getSpPreferences(context).edit().putBoolean("buyer_result_1time", true).apply();
    }

    /**
     * Defaults to false until markBuyerResultShown runs.
     */
    public static boolean hasBuyerResultShown(Context context) {
        return getSpPreferences(context).getBoolean("buyer_result_1time", false);
    }

    /**
     * One-way flag in "oneboost_sp".
     */
    public static void markBuyerTodoClicked(Context context) {
        getSpPreferences(context).edit().putBoolean("buyer_todo_1click", true).apply();
    }

    /**
     * Defaults to false until markBuyerTodoClicked runs.
     */
    public static boolean hasBuyerTodoClicked(Context context) {
        return getSpPreferences(context).getBoolean("buyer_todo_1click", false);
    }

    private static SharedPreferences getSpPreferences(Context context) {
        // Opens the second file, "oneboost_sp"; keys here are separate from "oneboost", so the
        // same key name in both files holds two independent values.
        return context.getSharedPreferences("oneboost_sp", Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        // Writes into "oneboost"; reading the same key with a non-string getter throws a
        // ClassCastException.
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // An absent key yields an empty string rather than null, so callers get a non-null result.
        return context.getApplicationContext()
                .getSharedPreferences("oneboost", Context.MODE_PRIVATE)
                .getString(key, "");
    }

    public static void setInt(Context context, String key, int value) {
        // Generic int writer; the named counters above use this same file, so it can overwrite
        // them too, for example resetting "clean_counts".
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        // Returns defValue only when the key is absent; a stored value of another type throws a
        // ClassCastException instead.
        return context.getApplicationContext()
                .getSharedPreferences("oneboost", Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // Generic boolean writer for "oneboost"; keys in "oneboost_sp" are out of its reach.
        context.getSharedPreferences("oneboost", Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Returns defValue only when the key is absent, so the default here can differ from the
        // one a named getter uses for the same key.
        return context.getApplicationContext()
                .getSharedPreferences("oneboost", Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }
}
