/*
 * Drives one Unity interstitial through load and show. loadAd asks Unity for the placement with
 * the options from loadOptions, and the listeners turn Unity's callbacks into the SDK's load and
 * interaction events. The inherited loaded flag lets only the first load result count, while ready
 * marks an ad that loaded and has not yet been shown. Subclasses change the request through
 * loadOptions and react to a shown ad through onShowStart.
 */
package com.lanbelor.ads.unity.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;

/**
 * Unity Ads interstitial. Unity keeps the ad itself and knows it by placement id; this object
 * only tracks whether it is loaded and not shown yet.
 */
public class UnityInterstitialAd extends ResumeAwareInterstitial implements AdInstance {
    /**
     * True from a successful load until show is called. A failed load never sets it.
     */
    private boolean ready;

    public UnityInterstitialAd(@NonNull Context context, @NonNull AdController ownerController) {
        super(context, ownerController);
    }

    /**
     * Load options of the request; a bidding ad passes its bid's markup here.
     */
    protected UnityAdsLoadOptions loadOptions() {
        return new UnityAdsLoadOptions();
    }

    /**
     * Called when the ad starts showing.
     */
    protected void onShowStart() {
    }

    public void loadAd() {
        // Reported before the request, so the start always comes before any result.
        loadListener.onAdLoadStarted(this);
        UnityAds.load(getPlacementId(), loadOptions(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placement) {
                // A second load callback for this object is ignored, so listeners get at most one
                // result.
                if (!loaded) {
                    loaded = true;
                    ready = true;
                    loadListener.onAdLoaded(UnityInterstitialAd.this);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placement, UnityAds.UnityAdsLoadError error, String message) {
                if (!loaded) {
                    loaded = true;
                    // The error code is the position of Unity's error in its enum.
                    loadListener.onAdLoadFailed(UnityInterstitialAd.this, AdError2.create(UnityInterstitialAd.this, error.ordinal(), message));
                }
            }
        });
    }

    @Override
    public void show(@NonNull Activity activity) {
        // Cleared before showing, so isReady is false even if the show then fails.
        ready = false;
        UnityAds.show(activity, getPlacementId(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placement, UnityAds.UnityAdsShowError error, String message) {
                mInteractionListener.onAdShowFailed(UnityInterstitialAd.this, AdError2.create(UnityInterstitialAd.this, error.ordinal(), message));
            }

            @Override
            public void onUnityAdsShowStart(String placement) {
                mInteractionListener.onAdShown(UnityInterstitialAd.this);
                impressionTracker.trackImpression();
                // Runs after the shown event and the impression have been recorded.
                onShowStart();
            }

            @Override
            public void onUnityAdsShowClick(String placement) {
                mInteractionListener.onAdClicked(UnityInterstitialAd.this);
            }

            @Override
            public void onUnityAdsShowComplete(String placement, UnityAds.UnityAdsShowCompletionState state) {
                // Any completion state, including a skipped ad, counts as closed.
                mInteractionListener.onAdClosed(UnityInterstitialAd.this);
            }
        });
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public ImpressionTracker getImpressionTracker() {
        return impressionTracker;
    }
}
