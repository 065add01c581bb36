/*
 * Loads an AdMob interstitial and wraps it for the SDK's show flow. loadAd reads the privacy
 * decision once, gives it to the state holder and builds the request from it. The callback keeps
 * only the first result. On success it stores the ad and hooks full-screen events to the
 * interaction listener, click tracking, impression tracking and value reporting. doShow and
 * isLoaded both ask the state holder to compare that stored decision with the current one.
 */
package com.lanbelor.ads.admob.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.lanbelor.ads.adapter.base.BaseAdapter;
import com.lanbelor.ads.admob.AdmobUtils;
import com.lanbelor.ads.admob.utils.AdStateHolder;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.utils.privacy.PrivacyChecker;
import com.lanbelor.ads.value.AdValueReporter;

/**
 * Interstitial adapter, built like the rewarded one: the privacy decision of the load gates the
 * show, and only the first load result reaches the owner.
 */
public class AdMobInterstitialAd extends BaseAdapter {
    /**
     * Keeps the privacy decision of the latest load so that show and readiness can be checked
     * against it.
     */
    private final AdStateHolder<InterstitialAd> adState = new AdStateHolder<>(this);
    /**
     * Stays null until a load succeeds, and that alone keeps isLoaded false.
     */
    private InterstitialAd interstitialAd;

    public AdMobInterstitialAd(@NonNull Context context, @NonNull AdController ownerController) {
        super(context, ownerController);
    }

    public void loadAd() {
        // The decision is read once and used for both the holder and the request, so the two
        // cannot differ.
        boolean allowed = PrivacyChecker.isAllowed(AbstractAd.getAppContext());
        adState.updatePolicy(allowed);
        loadListener.onAdLoadStarted(this);
        // The config's loader value goes into the request, unlike the banner and the app-open ad.
        InterstitialAd.load(AbstractAd.getAppContext(), getPlacementId(), AdmobUtils.buildAdRequest(allowed, mAdConfig.loader),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError e) {
                        // Only the first of failure or success is passed on, because both set the
                        // same flag.
                        if (!loaded) {
                            loaded = true;
                            loadListener.onAdLoadFailed(AdMobInterstitialAd.this, AdError2.create(AdMobInterstitialAd.this, e.getCode(), e.getMessage()));
                        }
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        if (!loaded) {
                            loaded = true;
                            // The ad is stored and its callbacks are hooked before onAdLoaded is
                            // reported, so a show started from that callback finds it ready.
                            interstitialAd = ad;
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    mInteractionListener.onAdClicked(AdMobInterstitialAd.this);
                                    // Each click is counted by the helper as well as reported.
                                    helper.trackClick();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    mInteractionListener.onAdClosed(AdMobInterstitialAd.this);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError e) {
                                    mInteractionListener.onAdShowFailed(AdMobInterstitialAd.this, AdError2.create(AdMobInterstitialAd.this, e.getCode(), e.getMessage()));
                                }

                                // An impression is reported to the listener, tracked and sent as
                                // an ad value, in that order.
                                @Override
                                public void onAdImpression() {
                                    mInteractionListener.onAdShown(AdMobInterstitialAd.this);
                                    helper.trackImpression();
                                    AdValueReporter.report(AdMobInterstitialAd.this);
                                }
                            });
                            loadListener.onAdLoaded(AdMobInterstitialAd.this);
                        }
                    }
                });
    }

    @Override
    protected void doShow(@NonNull Activity activity) {
        // If consent has changed since the load, the show fails with code -1 and the ad is not
        // shown.
        adState.showIfPolicyMatches(() -> interstitialAd.show(activity),
                () -> mInteractionListener.onAdShowFailed(this, AdError2.create(this, -1, "No Match Privacy Policy")));
    }

    @Override
    public boolean isLoaded() {
        // Ready only when an ad is stored and the privacy decision still matches.
        return adState.isReady(interstitialAd);
    }
}
