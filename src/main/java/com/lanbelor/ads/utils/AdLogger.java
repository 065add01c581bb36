/*
 * Gates all SDK logging on one static Level and writes to Logcat under the tag AmberAd. Each
 * method maps to a java.util.logging level (FINE, INFO, WARNING or SEVERE) and logs only when the
 * configured level is at or below it. log, i and logError are aliases for debug, info and error.
 */
package com.lanbelor.ads.utils;

import android.util.Log;

import java.util.logging.Level;

/**
 * The SDK's log; silent unless the level set by AmberAdSdk.logLevel lets a message through.
 */
public final class AdLogger {
    private static final String TAG = "AmberAd";
    /**
     * The field is volatile so a level set on one thread is seen by logging calls on other
     * threads. Its initial value, OFF, keeps the SDK silent until setLevel is called.
     */
    private static volatile Level level = Level.OFF;

    private AdLogger() {
    }

    public static void setLevel(Level newLevel) {
        level = newLevel;
    }

    private static boolean allows(Level messageLevel) {
        // Example: with the level set to INFO (800), info (800) and warn (900) pass, but debug
        // (FINE, 500) does not. OFF has the largest intValue, so it already blocks everything; the
        // explicit check states that directly.
        return level.intValue() <= messageLevel.intValue() && level != Level.OFF;
    }

    public static void debug(String msg) {
        if (allows(Level.FINE)) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void info(String msg) {
        if (allows(Level.INFO)) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (allows(Level.WARNING)) {
            Log.w(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (allows(Level.SEVERE)) {
            Log.e(TAG, msg);
        }
    }

    public static void error(String msg, Throwable t) {
        if (allows(Level.SEVERE)) {
            Log.e(TAG, msg, t);
        }
    }

    public static void logError(String msg) {
        error(msg);
    }
}
