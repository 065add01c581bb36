/*
 * Builds the feedback mail body: two leading line breaks leave room for the user's own words, then
 * one fact per line. The caller's lineBreak joins the lines, so one text serves both HTML and
 * plain bodies.
 */
package com.pririvo.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Locale;

/**
 * The body of the feedback mail: the rating given, then the app and device facts a reply needs.
 */
public class FeedbackUtils {
    public static String buildFeedbackText(Context context, float rate, boolean isFahrenheit, String lineBreak) {
        String version = "";
        try {
            // On a missing package the version stays empty and only the trace is logged.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        float temp = DeviceStateUtils.getCpuTemperature();
        // One decimal in the English locale keeps a point as separator on every device; Fahrenheit
        // is converted before formatting.
        String tempText = isFahrenheit
                ? String.format(Locale.ENGLISH, "%.1f\u2109", DeviceStateUtils.toFahrenheit(temp))
                : String.format(Locale.ENGLISH, "%.1f\u2103", temp);
        return lineBreak + lineBreak
                + "Rating: " + rate + lineBreak
                + "App version: " + version + lineBreak
                + "Android: " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")" + lineBreak
                + "Device: " + Build.MANUFACTURER + " " + Build.MODEL + lineBreak
                + "Language: " + Locale.getDefault() + lineBreak
                + "Memory used: " + DeviceStateUtils.getMemoryUsagePercent(context) + "%" + lineBreak
                + "CPU temperature: " + tempText;
    }
}
