/*
 * Supplies the Unity Ads bidder token to the TokenFetcher base, holding every fetch until
 * setReady(true) is called. Waiting threads park on a condition of a single lock, and all of them
 * are released together when readiness is set.
 */
package com.lanbelor.ads.unity.bidding;

import androidx.annotation.Nullable;

import com.lanbelor.ads.token.TokenFetcher;
import com.unity3d.ads.UnityAds;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UnityTokenFetcher extends TokenFetcher<String> {

    private Lock lock = new ReentrantLock();
    private Condition tokenReady = lock.newCondition();

    // Until setReady(true) is called (Unity init finished), fetchBidToken blocks
    private volatile boolean ready = false;

    public UnityTokenFetcher() {
        super("Unity-BidderTokenFetcher");
    }

    @Nullable
    @Override
    protected String fetchBidToken() {
        lock.lock();
        try {
            // The loop re-checks ready after each wake-up, so a spurious wake-up, or ready being
            // set back to false, keeps the caller waiting.
            while (!ready) {
                tokenReady.await();
            }
        } catch (InterruptedException e) {
            // Not ready: the interrupt is kept for the thread and no token is fetched.
            Thread.currentThread().interrupt();
            return null;
        } finally {
            lock.unlock();
        }

        // The token is read after the lock is released, so a slow token lookup does not hold up
        // setReady.
        return UnityAds.getToken();
    }

    public void setReady(boolean ready) {
        lock.lock();
        this.ready = ready;
        try {
            if (this.ready) {
                tokenReady.signalAll();
            }
        } finally {
            lock.unlock();
        }
    }
}
