// Stand-in for Facebook Audience Network (com.facebook.ads; not served by any registry here): a plain replacement with no network.
package com.facebook.ads;

import android.content.Context;

public final class AdSettings {
    private static boolean testMode;
    private static boolean debugBuild;

    private AdSettings() {
    }

    public static void setTestMode(boolean testMode) {
        AdSettings.testMode = testMode;
    }

    public static void setDebugBuild(boolean debugBuild) {
        AdSettings.debugBuild = debugBuild;
    }

    /** The stand-in has no debugger to turn on. */
    public static void turnOnSDKDebugger(Context context) {
    }
}
