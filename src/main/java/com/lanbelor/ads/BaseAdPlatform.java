/*
 * Gives ad-platform adapters a lock-guarded init state machine and a checked adapter factory.
 * initialize queues each caller's callback and starts performInit only from the not-started or
 * failed state. The subclass finishes by calling notifyInitSuccess or notifyInitFailure, which
 * record the outcome and drain the queue. createAdapter checks its arguments and passes an
 * AdManager to the subclass's buildAdapter.
 */
package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import com.lanbelor.ads.cache2.CacheManagerConfig;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.callback.InitResultCallback;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.manager.AdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseAdPlatform implements IAdPlatformCreator {

    /**
     * notifyInitSuccess and notifyInitFailure may run on another thread; they take the same lock
     * as initialize, so a callback queued during init is notified exactly once.
     */
    private final CopyOnWriteArrayList<InitCallbackEntry> initCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Volatile so isInitialized can read it without the lock; each write to it happens inside a
     * synchronized method.
     */
    private volatile InitStatus initStatus = InitStatus.NOT_INITIALIZED;

    private Bundle extras;

    public enum InitStatus {
        NOT_INITIALIZED, INITIALIZING, INITIALIZED_SUCCESS, INITIALIZED_FAILURE
    }

    public final boolean isInitialized() {
        return initStatus == InitStatus.INITIALIZED_SUCCESS;
    }

    protected abstract void performInit(Context context, String appKey);

    /**
     * Marking FAILURE lets the next initialize call run performInit again. The list is copied
     * first, and each entry is removed before its listener runs, so every queued listener hears
     * the outcome once; listeners run while this lock is held.
     */
    protected final synchronized void notifyInitFailure(AdError2 initError) {
        Objects.requireNonNull(initError, "initError");

        initStatus = InitStatus.INITIALIZED_FAILURE;
        List<InitCallbackEntry> callbacks = new ArrayList<>(initCallbacks);
        for (InitCallbackEntry callback : callbacks) {
            initCallbacks.remove(callback);
            callback.notifyFailure(initError);
        }
    }

    /**
     * initialize also calls this when already initialized, which delivers onSuccess at once to the
     * entry it just queued.
     */
    protected final synchronized void notifyInitSuccess() {
        initStatus = InitStatus.INITIALIZED_SUCCESS;
        List<InitCallbackEntry> callbacks = new ArrayList<>(initCallbacks);
        for (InitCallbackEntry callback : callbacks) {
            initCallbacks.remove(callback);
            callback.notifySuccess();
        }
    }

    @Override
    public final synchronized void initialize(Context context, int platformId, String appKey, InitResultCallback listener) {
        Objects.requireNonNull(context, "context");

        // onStart fires right away, even when the platform is already initialized; a null listener
        // is neither notified nor queued.
        if (listener != null) {
            InitCallbackEntry initCallbackEntry = new InitCallbackEntry(platformId, listener);
            initCallbackEntry.notifyStart();
            initCallbacks.add(initCallbackEntry);
        }

        // Example: two calls arriving while INITIALIZING both queue their entries, but performInit
        // runs only once, and the later notifyInitSuccess gives each its onSuccess. performInit
        // runs under this lock, and Java monitors are reentrant, so a subclass may call
        // notifyInitSuccess or notifyInitFailure from inside it.
        switch (initStatus) {
            case NOT_INITIALIZED:
            case INITIALIZED_FAILURE:
                initStatus = InitStatus.INITIALIZING;
                performInit(context, appKey);
                break;
            case INITIALIZED_SUCCESS:
                notifyInitSuccess();
                break;
            case INITIALIZING:
            default:
                break;
        }
    }

    protected abstract AdController buildAdapter(AdManager adManager, BaseAdConfig config);

    @Override
    public final AdController createAdapter(CacheManagerConfig adManager, BaseAdConfig config) {
        // Null arguments throw NullPointerException, and an adManager that is not an AdManager
        // throws ClassCastException at the cast.
        Objects.requireNonNull(adManager, "adManager");
        Objects.requireNonNull(config, "config");
        return buildAdapter((AdManager) adManager, config);
    }

    /**
     * Defaults to the key, so InitialConfigBuilder.addPlatform stores such a creator under a
     * single map entry.
     */
    @Override
    public int getPlatformId() {
        return getKey();
    }

    /**
     * Created lazily under the lock and then shared: every caller gets the same Bundle and sees
     * the others' changes.
     */
    @Override
    public final synchronized Bundle getExtras() {
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    private static final class InitCallbackEntry {
        private final int platformId;
        private final InitResultCallback listener;

        public InitCallbackEntry(int platformId, InitResultCallback listener) {
            this.platformId = platformId;
            this.listener = listener;
        }

        public final void notifyFailure(AdError2 initError) {
            Objects.requireNonNull(initError, "initError");
            if (listener != null) {
                listener.onFailure(platformId, initError);
            }
        }

        public final void notifyStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        public final void notifySuccess() {
            if (listener != null) {
                listener.onSuccess(platformId);
            }
        }
    }

}
