// Stand-in for the Facebook Bidding Kit (not served by any registry here): a plain replacement with no network.
package com.facebook.biddingkit.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class MultiAsyncTaskExecutor {
    /** Runs bid requests and notices on background daemon threads. */
    public static final Executor GENERAL_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "facebook-biddingkit");
        t.setDaemon(true);
        return t;
    });

    private MultiAsyncTaskExecutor() {
    }
}
