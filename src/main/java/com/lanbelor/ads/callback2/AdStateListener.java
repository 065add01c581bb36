/*
 * Callback for an ad being shown and closed, plus a readiness query.
 */
package com.lanbelor.ads.callback2;

public interface AdStateListener {

    void onShown();

    void onClosed();

    boolean isReady();
}
