package com.sdk.imp;

import android.view.View;

/**
 * Callbacks of one ad-format controller: the ad view is ready (or could not be made), the ad was
 * seen, the ad was clicked.
 */
public interface AdListener2 {
    void onViewPrepared(View view);

    void onViewPrepareFailed(int errorCode);

    void onImpresssion();

    void onAdClick();
}
