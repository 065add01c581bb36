package com.lanbelor.ads.callback;

import androidx.annotation.Nullable;

/**
 * Receives the single result of an asynchronous request, such as a bid token.
 */
public interface ResultCallback<T> {

    void onResult(@Nullable T result);
}
