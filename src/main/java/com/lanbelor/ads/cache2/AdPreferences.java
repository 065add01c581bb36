/*
 * Stores ad SDK state in one private SharedPreferences file. Every setter opens a fresh editor and
 * calls apply, and every getter falls back to a fixed default for a key that was never written.
 * The timestamp methods work in pairs: each add method reads the list through its getter, appends
 * the current time, trims the list to 50 and writes it back, so writer and reader must share one
 * JSON format. Methods without a Context parameter use GlobalConfig's global context.
 */
package com.lanbelor.ads.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.amber.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;
import com.lanbelor.ads.constants.AdDefaults;

import java.util.LinkedList;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AdPreferences {
/**
 * Every key lives in this one file; renaming it makes previously stored values unreadable, since
 * getSharedPreferences would then open a different file.
 */
private static final String PREFERENCES_NAME = "AmberAd_Preference";

private static final String KEY_AD_CONFIG_DATA = "ad_data_config";
private static final String KEY_AD_DATA_JSON = "ad_data_json";
private static final String KEY_UPDATE_TIME = "update_ad_data_time";
private static final String KEY_AD_CONFIG_STATISTICAL_NEED_SEND = "ad_config_statistical_need_send";
private static final String KEY_AD_LOG_SAMPLE_USER_FLAG = "ad_log_sample_user_flag";
private static final String KEY_FOT_STATISTICAL = "lib_ad_fot_statistical";
private static final String KEY_AD_CLICK_TIME = "preference_ad_click_timestamp_list";
private static final String KEY_AD_IMPRESSION_TIME = "preference_ad_impression_timestamp_list";
private static final String KEY_FIREBASE_ID = "lib_firebase_id";
private static final String KEY_FIRST_OPEN_TIME = "lib_ad_first_open_time";
private static final String KEY_LIMIT_STRATEGY_DATA = "preference_ad_limit_strategy_data_json";

public static void setAdConfigData(Context context, String data) {
	getEditor(context).putString(KEY_AD_CONFIG_DATA, data).apply();
}

public static void setAdDataJson(Context context, String json) {
	getEditor(context).putString(KEY_AD_DATA_JSON, json).apply();
}

public static void setLimitStrategyDataJson (Context context, String json) {
	// A null argument is stored as an empty string, which is also what getLimitStrategyDataJson
	// returns when nothing was stored.
	if (null == json) {
		json = "";
	}
	getEditor(context).putString(KEY_LIMIT_STRATEGY_DATA, json).apply();
}

public static void setLogSampleFlag(Context context, int logSampleFlag) {
	getEditor(context).putInt(KEY_AD_LOG_SAMPLE_USER_FLAG, logSampleFlag).apply();
}

/**
 * This class only ever writes true for this key, and isFotStatistical reads false until this
 * method has run.
 */
public static void setFotStatistical() {
	Context context = GlobalConfig.getInstance().getGlobalContext();

	getEditor(context).putBoolean(KEY_FOT_STATISTICAL, true).apply();
}

public static void setUpdateAdDataTime(Context context, long time) {
	getEditor(context).putLong(KEY_UPDATE_TIME, time).apply();
}

/**
 * Only false is ever written here; isStatisticalNeedSend defaults to true, so sending stays on
 * until this is called once.
 */
public static void disableStatisticalSend(Context context) {
	getEditor(context).putBoolean(KEY_AD_CONFIG_STATISTICAL_NEED_SEND, false).apply();
}

public static void setFirebaseId(Context context, String firebaseId) {
	getEditor(context).putString(KEY_FIREBASE_ID, firebaseId).apply();
}

public static void recordFirstOpenTime() {
	Context context = GlobalConfig.getInstance().getGlobalContext();
	// getFirstOpenTime returns 0 when nothing is stored, so only the first call records the
	// current time and later calls keep that value.
	if (getFirstOpenTime() == 0) {
		getEditor(context).putLong(KEY_FIRST_OPEN_TIME, System.currentTimeMillis()).apply();
	}
}

@NonNull
public static LinkedList<Long> addClickTimestamp(Context context) {
	LinkedList<Long> oldList = getClickTimestamps(context);
	oldList.offer(System.currentTimeMillis());
	// Caps the list at 50: with 50 stored entries, offer makes 51 and poll drops the oldest entry
	// at the head, leaving the newest 50.
	int recordCount = 50;
	if (oldList.size() > recordCount) {
		oldList.poll();
	}

	// Longs are written as JSON strings, for example ["5","9"], which is the form
	// getClickTimestamps parses back with Long.parseLong.
	Gson gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
	getEditor(context).putString(KEY_AD_CLICK_TIME, gson.toJson(oldList)).apply();
	return oldList;
}

public static LinkedList<Long> addImpressionTimestamp(Context context) {
	LinkedList<Long> oldList = getImpressionTimestamps(context);
	oldList.offer(System.currentTimeMillis());
	int recordCount = 50;
	if (oldList.size() > recordCount) {
		oldList.poll();
	}

	Gson gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
	getEditor(context).putString(KEY_AD_IMPRESSION_TIME, gson.toJson(oldList)).apply();
	return oldList;
}

public static LinkedList<Long> getClickTimestamps(Context context) {
	String defaultValue = "[]";
	SharedPreferences prefs = getPrefs(context);
	String timestamps = prefs.getString(KEY_AD_CLICK_TIME, defaultValue);

	Gson gson = new Gson();
	try {
		// With a raw LinkedList, Gson keeps JSON strings as String; entries stored as numbers
		// would fail the String cast in the loop and reach the catch.
		LinkedList<String> oldList = gson.fromJson(timestamps, LinkedList.class);
		// A missing key reads as "[]", which gives an empty list; both that and a null parse
		// result return a fresh empty list.
		if (null == oldList || 0 >= oldList.size()) {
			return new LinkedList<>();
		} else {
			LinkedList<Long> result = new LinkedList<>();
			for (String s : oldList) {
				result.add(Long.parseLong(s));
			}
			return result;
		}
	} catch (Exception e) {
		e.printStackTrace();
		// Unparseable data, such as a non-numeric entry, is replaced with an empty JSON array so
		// the next read succeeds; this call returns an empty list.
		getEditor(context).putString(KEY_AD_CLICK_TIME, "[]").apply();
	}
	return new LinkedList<>();
}

public static String getAdDataJson(Context context) {
	SharedPreferences prefs = getPrefs(context);
	return prefs.getString(KEY_AD_DATA_JSON, "");
}

public static LinkedList<Long> getImpressionTimestamps(Context context) {
	String defaultValue = "[]";
	SharedPreferences prefs = getPrefs(context);
	String timestamps = prefs.getString(KEY_AD_IMPRESSION_TIME, defaultValue);

	Gson gson = new Gson();
	try {
		// Parses the same way as getClickTimestamps, and on failure resets the impression key to
		// an empty JSON array.
		LinkedList<String> oldList = gson.fromJson(timestamps, LinkedList.class);
		if (null == oldList || 0 >= oldList.size()) {
			return new LinkedList<>();
		} else {
			LinkedList<Long> result = new LinkedList<>();
			for (String s : oldList) {
				result.add(Long.parseLong(s));
			}
			return result;
		}
	} catch (Exception e) {
		e.printStackTrace();
		getEditor(context).putString(KEY_AD_IMPRESSION_TIME, "[]").apply();
	}
	return new LinkedList<>();
}

public static String getLimitStrategyDataJson (Context context) {
	SharedPreferences prefs = getPrefs(context);
	return prefs.getString(KEY_LIMIT_STRATEGY_DATA, "");
}

public static int getLogSampleFlag(Context context) {
	SharedPreferences prefs = getPrefs(context);
	return prefs.getInt(KEY_AD_LOG_SAMPLE_USER_FLAG, -1);
}

public static String getFirebaseId(Context context) {
	SharedPreferences prefs = getPrefs(context);
	return prefs.getString(KEY_FIREBASE_ID, "");
}

private static SharedPreferences.Editor getEditor(Context context) {
	return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
}

public static long getFirstOpenTime() {
	Context context = GlobalConfig.getInstance().getGlobalContext();
	SharedPreferences prefs = getPrefs(context);
	// 0 means the first-open time has not been recorded; recordFirstOpenTime relies on this
	// default.
	return prefs.getLong(KEY_FIRST_OPEN_TIME, 0);
}

private static SharedPreferences getPrefs(Context context) {
	return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
}

public static long getUpdateAdDataTime(Context context) {
	SharedPreferences prefs = getPrefs(context);
	// When no update time was stored, the value from AdDefaults is returned instead of 0.
	long defaultValue = AdDefaults.UPDATE_AD_DATA_TIME;
	return prefs.getLong(KEY_UPDATE_TIME, defaultValue);
}

public static boolean isStatisticalNeedSend(Context context) {
	SharedPreferences prefs = getPrefs(context);
	return prefs.getBoolean(KEY_AD_CONFIG_STATISTICAL_NEED_SEND, true);
}

public static boolean isFotStatistical() {
	Context context = GlobalConfig.getInstance().getGlobalContext();

	SharedPreferences prefs = getPrefs(context);
	return prefs.getBoolean(KEY_FOT_STATISTICAL, false);
}
}
