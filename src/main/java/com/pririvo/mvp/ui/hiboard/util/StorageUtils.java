package com.pririvo.mvp.ui.hiboard.util;

import android.content.Context;

import java.util.Locale;

/**
 * A byte count as a number and its unit, in steps of base (1024f or 1000f): 1536 bytes at 1024
 * is "1.5" and "KB".
 */
public class StorageUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private static int unitIndex(long bytes, float base) {
        int index = 0;
        double value = bytes;
        while (value >= base && index < UNITS.length - 1) {
            value /= base;
            index++;
        }
        return index;
    }

    public static String formatSize(long bytes, float base) {
        double value = bytes / Math.pow(base, unitIndex(bytes, base));
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    public static String getSizeUnit(long bytes, float base, Context context) {
        return UNITS[unitIndex(bytes, base)];
    }
}
