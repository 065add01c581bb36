package com.lanbelor.ads.unity.bidding;

import androidx.annotation.Nullable;

import com.lanbelor.ads.fetcher.BaseFetcher;
import com.unity3d.ads.UnityAds;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UnityTokenFetcher extends BaseFetcher<String> {

    private Lock lock = new ReentrantLock();
    private Condition tokenReady = lock.newCondition();

    // While true, fetchToken blocks until setReady(false) is called
    private volatile boolean ready = true;

    public UnityTokenFetcher() {
        super("Unity-BidderTokenFetcher");
    }

    @Nullable
    @Override
    protected String fetchToken() {
        lock.lock();
        try {
            if (ready) {
                tokenReady.await();
            }
        } catch (Exception ignored) {
        } finally {
            lock.unlock();
        }

        return UnityAds.getToken();
    }

    public void setReady(boolean ready) {
        lock.lock();
        this.ready = ready;
        try {
            if (!this.ready) {
                tokenReady.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }
}
