/*
 * Loads an AdMob app-open ad and serves it through the resume-aware interstitial base. The privacy
 * decision in force at load time is recorded. The request is built from it with no extra data.
 * Only the first load result counts. On success the full-screen callbacks are hooked and the ad is
 * stored before success is reported. show and isReady both need a stored ad and an unchanged
 * privacy decision.
 */
package com.lanbelor.ads.admob.standard;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.lanbelor.ads.admob.AdmobUtils;
import com.lanbelor.ads.admob.utils.AdStateHolder;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;
import com.lanbelor.ads.utils.privacy.PrivacyChecker;

/**
 * App-open ad for a placement without content data: the request carries no content URLs.
 */
public final class AdMobStandardAppOpenAd extends ResumeAwareInterstitial {
    private final AdStateHolder<AppOpenAd> stateHolder = new AdStateHolder<>(this);
    private AppOpenAd appOpenAd;

    public AdMobStandardAppOpenAd(@NonNull Context context, @NonNull AdController ownerController) {
        super(context, ownerController);
    }

    public void loadAd() {
        // Read once, so the recorded decision and the request use the same value.
        boolean allowed = PrivacyChecker.isAllowed(AbstractAd.getAppContext());
        stateHolder.updatePolicy(allowed);
        loadListener.onAdLoadStarted(this);
        // The second argument is null, so this request carries nothing beyond the privacy
        // decision.
        AppOpenAd.load(AbstractAd.getAppContext(), getPlacementId(), AdmobUtils.buildAdRequest(allowed, null),
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // Failure counts only if no result has come yet; the same flag guards
                        // success.
                        if (!loaded) {
                            loaded = true;
                            loadListener.onAdLoadFailed(AdMobStandardAppOpenAd.this, AdError2.create(AdMobStandardAppOpenAd.this, error.getCode(), error.getMessage()));
                        }
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        if (!loaded) {
                            loaded = true;
                            // Callbacks are attached before the ad is stored and reported, so no
                            // full-screen event can be lost.
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdClicked() {
                                    mInteractionListener.onAdClicked(AdMobStandardAppOpenAd.this);
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    mInteractionListener.onAdClosed(AdMobStandardAppOpenAd.this);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    mInteractionListener.onAdShowFailed(AdMobStandardAppOpenAd.this, AdError2.create(AdMobStandardAppOpenAd.this, adError.getCode(), adError.getMessage()));
                                }

                                @Override
                                public void onAdImpression() {
                                    mInteractionListener.onAdShown(AdMobStandardAppOpenAd.this);
                                    // Only impressions are tracked here; clicks are only passed to
                                    // the listener.
                                    impressionTracker.trackImpression();
                                }
                            });
                            // Stored before onAdLoaded, so isReady already holds during that
                            // callback.
                            appOpenAd = ad;
                            loadListener.onAdLoaded(AdMobStandardAppOpenAd.this);
                        }
                    }
                });
    }

    @Override
    public void show(Activity activity) {
        // A changed privacy decision ends in a show failure with code -1 instead of a show.
        stateHolder.showIfPolicyMatches(() -> appOpenAd.show(activity),
                () -> mInteractionListener.onAdShowFailed(this, AdError2.create(this, -1, "No Match Privacy Policy")));
    }

    @Override
    public boolean isReady() {
        // False before any successful load and after any change in the privacy decision.
        return stateHolder.isReady(appOpenAd);
    }
}
