package com.lanbelor.ads.token;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.lanbelor.ads.callback.ResultCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches a bidder token off the caller's thread, one fetch at a time, and hands each result to
 * the callback of that request.
 */
public abstract class TokenFetcher<T> {

    private final ExecutorService executor;

    public TokenFetcher(final String name) {
        executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name));
    }

    /**
     * Runs on the fetcher's own thread and may block until the token is available.
     */
    @Nullable
    @WorkerThread
    protected abstract T fetchBidToken();

    /**
     * A null callback still fetches, which warms up the network's token.
     */
    public void fetchToken(@Nullable final ResultCallback<T> callback) {
        executor.execute(() -> {
            T token = fetchBidToken();
            if (callback != null) {
                callback.onResult(token);
            }
        });
    }
}
