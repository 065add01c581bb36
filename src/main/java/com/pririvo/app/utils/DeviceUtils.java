package com.pririvo.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Device quirks that change how the app shows things.
 */
public class DeviceUtils {
    /**
     * Low-RAM devices get the simple notification layouts, without image or close action.
     */
    public static boolean useSimpleNotification(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }

    /**
     * Gmail renders HTML put in a mail body as it is; other mail apps get it as styled text.
     */
    public static boolean useRawHtmlText(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), 0);
        return info != null && info.activityInfo != null
                && "com.google.android.gm".equals(info.activityInfo.packageName);
    }
}
