// Stand-in for the AppLovin bidding kit (not served by any registry here): a plain replacement with no network.
package com.applovin.biddingkit.bridge;

import android.content.Context;

public final class BiddingKit {
    private static Context appContext;

    private BiddingKit() {
    }

    public static synchronized void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }
}
