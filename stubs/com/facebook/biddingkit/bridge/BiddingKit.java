// Stand-in for the Facebook Bidding Kit (not served by any registry here): a plain replacement with no network.
package com.facebook.biddingkit.bridge;

import android.content.Context;

public final class BiddingKit {
    private static Context appContext;
    private static boolean debugBuild;

    private BiddingKit() {
    }

    public static synchronized void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static void setDebugBuild(boolean debugBuild) {
        BiddingKit.debugBuild = debugBuild;
    }
}
