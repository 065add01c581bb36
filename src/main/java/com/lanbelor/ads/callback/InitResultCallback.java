/*
 * Callbacks of platform initialization: a start signal, then a success or a failure with its
 * error, each keyed by platform id.
 */
package com.lanbelor.ads.callback;

import androidx.annotation.NonNull;

import com.lanbelor.ads.error.AdError2;

/**
 * Result of one platform's initialization.
 */
public interface InitResultCallback {
    void onStart();

    void onSuccess(int platformId);

    void onFailure(int platformId, @NonNull AdError2 error);
}
