/*
 * Initializes each ad platform that a list of ads needs and runs a completion callback once every
 * one of them has answered. Listeners are stored per flag, and only those under FLAG_PLATFORM_INIT
 * are told about each platform's start, success or failure and then get the whole batch result.
 * initPlatforms picks one app id per platform, calls initialize once per platform through its
 * registered creator, and counts the answers down in state that all the callbacks share.
 */
package com.lanbelor.ads.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.IAdPlatformCreator;
import com.lanbelor.ads.callback.AdLifecycleListener;
import com.lanbelor.ads.callback.InitResultCallback;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.error.AdError2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the platform inits an ad load needs and tells the listeners registered for flag 4096
 * about each result and the batch.
 */
public final class TaskScheduler {
    public static final int FLAG_PLATFORM_INIT = 4096;
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    /**
     * LinkedHashMap keeps flags in insertion order. Each list is copy-on-write so the callback
     * loops can iterate while addListener appends.
     */
    private final Map<Integer, List<AdLifecycleListener>> listeners = new LinkedHashMap<>();

    private TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized with initListeners so each flag's list is created only once, even when
     * listeners are registered concurrently. Duplicates are not filtered, so a listener added
     * twice hears every event twice.
     */
    public synchronized void addListener(int flag, @NonNull AdLifecycleListener listener) {
        List<AdLifecycleListener> list = listeners.get(flag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(flag, list);
        }
        list.add(listener);
    }

    private synchronized List<AdLifecycleListener> initListeners() {
        List<AdLifecycleListener> list = listeners.get(FLAG_PLATFORM_INIT);
        // Returns a new empty list when nothing is registered, so the loops simply iterate
        // nothing.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Initializes each registered platform the ads use, with the ad's app id as key, then runs
     * done once every platform has answered. Platforms without a creator are skipped.
     */
    public void initPlatforms(@NonNull Context context, @NonNull List<AdData> ads, @NonNull final Runnable done) {
        Map<Integer, IAdPlatformCreator> creators = AmberAdSdk.getInstance().getAdPlatformCreators();
        final Map<Integer, String> keys = new LinkedHashMap<>();
        for (AdData ad : ads) {
            // Keeps the first ad's app id for each platform and drops platforms with no creator.
            // Example: ads on platforms 1, 1 and 2 with app ids a, b and c give {1: a, 2: c}.
            if (creators.containsKey(ad.getPlatform()) && !keys.containsKey(ad.getPlatform())) {
                keys.put(ad.getPlatform(), ad.getAppId());
            }
        }
        // With nothing to initialize, done runs synchronously on the caller's thread and no
        // listener receives a batch result.
        if (keys.isEmpty()) {
            done.run();
            return;
        }
        final List<Integer> successIds = new ArrayList<>();
        final List<Integer> failureIds = new ArrayList<>();
        final List<AdError2> errors = new ArrayList<>();
        // A one-element array lets the anonymous callbacks decrement a shared count. It also
        // serves as the lock that guards the three result lists.
        final int[] remaining = {keys.size()};
        for (Map.Entry<Integer, String> entry : keys.entrySet()) {
            // Each platform gets its own callback object, but all of them share the count and the
            // result lists.
            creators.get(entry.getKey()).initialize(context, entry.getKey(), entry.getValue(), new InitResultCallback() {
                @Override
                public void onStart() {
                    for (AdLifecycleListener listener : initListeners()) {
                        listener.onStart();
                    }
                }

                @Override
                public void onSuccess(int platformId) {
                    for (AdLifecycleListener listener : initListeners()) {
                        listener.onSuccess(platformId);
                    }
                    finish(platformId, null);
                }

                @Override
                public void onFailure(int platformId, @NonNull AdError2 error) {
                    for (AdLifecycleListener listener : initListeners()) {
                        listener.onFailure(platformId, error);
                    }
                    finish(platformId, error);
                }

                private void finish(int platformId, AdError2 error) {
                    boolean last;
                    synchronized (remaining) {
                        if (error == null) {
                            successIds.add(platformId);
                        } else {
                            failureIds.add(platformId);
                            errors.add(error);
                        }
                        // The decrement and the zero test happen under the lock, so only one
                        // answer can bring the count to zero. With two platforms, the first answer
                        // leaves 1 and the second reaches 0 and reports. A platform that answers
                        // twice is counted twice.
                        last = --remaining[0] == 0;
                    }
                    // The batch listeners and done run outside the lock, on whichever thread
                    // delivered the last answer.
                    if (last) {
                        for (AdLifecycleListener listener : initListeners()) {
                            listener.onBatchResult(successIds, failureIds, errors);
                        }
                        done.run();
                    }
                }
            });
        }
    }
}
