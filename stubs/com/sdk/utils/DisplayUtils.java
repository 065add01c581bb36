// Stand-in for the com.sdk ad SDK (not served by any registry here): a plain replacement with no network.
package com.sdk.utils;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
