package com.lanbelor.ads.facebook.bidding;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the main-thread handler that bid responses are posted to.
 */
final class HandlerHolder {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private HandlerHolder() {
    }

    static Handler getMainHandler() {
        return MAIN_HANDLER;
    }
}
