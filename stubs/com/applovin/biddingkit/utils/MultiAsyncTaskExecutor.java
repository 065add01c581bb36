// Stand-in for the AppLovin bidding kit (not served by any registry here): a plain replacement with no network.
package com.applovin.biddingkit.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MultiAsyncTaskExecutor {
    /** Runs bid requests and notices on background daemon threads. */
    public static final Executor GENERAL_EXECUTOR = newExecutor("applovin-biddingkit");

    private MultiAsyncTaskExecutor() {
    }

    private static ExecutorService newExecutor(final String name) {
        return Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }
}
