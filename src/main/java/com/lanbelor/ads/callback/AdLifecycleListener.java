package com.lanbelor.ads.callback;

import androidx.annotation.NonNull;

import com.lanbelor.ads.error.AdError2;

import java.util.List;

/**
 * The app's view of platform initialization: each result, then the batch once all have ended.
 */
public interface AdLifecycleListener extends InitResultCallback {
    void onBatchResult(@NonNull List<Integer> successIds, @NonNull List<Integer> failureIds, @NonNull List<AdError2> errors);
}
