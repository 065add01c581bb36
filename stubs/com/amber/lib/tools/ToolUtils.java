// Stand-in for the maker's library (com.amber.lib): dp to px conversion.
package com.amber.lib.tools;

import android.content.Context;

public class ToolUtils {

    private ToolUtils() {
    }

    /** dp to px, rounded to the nearest pixel. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return a(context, dp);
    }
}
