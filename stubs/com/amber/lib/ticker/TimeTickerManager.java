// Stand-in for the maker's library (com.amber.lib): the ticker's shared main-thread handler.
package com.amber.lib.ticker;

import android.os.Handler;
import android.os.Looper;

public class TimeTickerManager {

    private TimeTickerManager() {
    }

    public abstract static class AbsTimeTickerRunnable implements Runnable {
        /** The handler that ticker tasks are posted to. */
        public static final Handler h = new Handler(Looper.getMainLooper());
    }
}
