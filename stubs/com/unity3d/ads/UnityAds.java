// Stand-in for Unity Ads (not served by any registry here): a plain replacement with no network.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Init reports success on the main looper (an empty game id fails); a load on a non-empty placement id
 * reports a loaded ad, an empty one a load error; a loaded placement shows once: start, then complete.
 */
public final class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();
    private static boolean debugMode;
    private static volatile boolean initialized;

    private UnityAds() {
    }

    public static void setDebugMode(boolean debugMode) {
        UnityAds.debugMode = debugMode;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, final String gameId, boolean testMode,
            final IUnityAdsInitializationListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(gameId)) {
                if (listener != null) {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty");
                }
                return;
            }
            initialized = true;
            if (listener != null) {
                listener.onInitializationComplete();
            }
        });
    }

    /** A plain bid token, or null before init. */
    public static String getToken() {
        // A fixed token, unlike Unity Ads, which generates one in the SDK.
        return initialized ? "unity-bid-token" : null;
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        load(placementId, new UnityAdsLoadOptions(), listener);
    }

    /**
     * Options and their ad markup are ignored and every non-empty placement fills; Unity Ads can
     * report NO_FILL.
     */
    public static void load(final String placementId, UnityAdsLoadOptions options, final IUnityAdsLoadListener listener) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                if (listener != null) {
                    listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Placement id is empty");
                }
                return;
            }
            LOADED.add(placementId);
            if (listener != null) {
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /**
     * No ad is displayed: start and completion follow at once, while Unity Ads plays the ad, which
     * can be skipped.
     */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        final boolean ready = LOADED.remove(placementId);
        MAIN.post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement is not loaded");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }

    public enum UnityAdsInitializationError {
        INTERNAL_ERROR, INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL
    }

    public enum UnityAdsShowError {
        NOT_READY, INTERNAL_ERROR
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }
}
