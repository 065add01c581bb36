package com.pririvo.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.amber.lib.statistical.StatisticalManager;
import com.amber.lib.config.GlobalConfig;

import java.util.Collections;
import java.util.Map;

/**
 * The app's one event facade: every event goes to all analytics back-ends added to
 * StatisticalManager (Firebase and Facebook, added in CleanApplication.init).
 */
public class Analytics {

    public static void logEvent(Context context, String event, Map<String, String> params) {
        if (context == null || TextUtils.isEmpty(event)) {
            return;
        }
        StatisticalManager.getInstance().sendAllEvent(context, event, params);
    }

    public static void logEvent(Context context, String event) {
        logEvent(context, event, (Map<String, String>) null);
    }

    /** One event with one parameter. */
    public static void logEventWithParam(Context context, String event, String key, String value) {
        logEvent(context, event, Collections.singletonMap(key, value));
    }

    /**
     * The event base name of an ad placement: the name of the string resource that holds its key,
     * in lower case. Empty when the resource is unknown.
     */
    public static String getAdEventName(int adKeyRes) {
        try {
            return GlobalConfig.getInstance().getGlobalContext().getResources().getResourceEntryName(adKeyRes).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAdEventNameWithSuffix(int adKeyRes, String suffix) {
        String name = getAdEventName(adKeyRes);
        return TextUtils.isEmpty(name) ? "" : name + suffix;
    }

    /**
     * Groups a come_from value for reports: the tools-notification tiles are "noticebar", the
     * reminder popups and notices are "notice", an empty value is "others"; any other value stays.
     */
    public static String getSourceLabel(String comeFrom) {
        if (TextUtils.isEmpty(comeFrom)) {
            return "others";
        }
        if (comeFrom.startsWith("from_notification_")) {
            return "noticebar";
        }
        if (comeFrom.startsWith("pop_from_") || comeFrom.startsWith("notice")) {
            return "notice";
        }
        return comeFrom;
    }
}
