/*
 * Adapts a Yandex InterstitialAd to ResumeAwareInterstitial. The constructor creates the ad on the
 * application context and maps its callbacks. The first load result goes to the load listener;
 * shown, dismissed and clicked events go to the interaction listener; impressions go to
 * impressionTracker. Readiness comes from Yandex's own isLoaded, not from the loaded flag.
 */
package com.lanbelor.ads.yandex.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

/**
 * Yandex interstitial; only the first load result reaches the owner.
 */
public final class YandexInterstitialAd extends ResumeAwareInterstitial {
    private final InterstitialAd interstitialAd;

    public YandexInterstitialAd(@NonNull Context context, @NonNull AdController ownerController) {
        super(context, ownerController);
        interstitialAd = new InterstitialAd(AbstractAd.getAppContext());
        interstitialAd.setAdUnitId(getPlacementId());
        interstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {
                // As in the banner, loaded means a result was delivered, whether success or
                // failure, and any later result is dropped.
                if (!loaded) {
                    loaded = true;
                    loadListener.onAdLoaded(YandexInterstitialAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                if (!loaded) {
                    loaded = true;
                    loadListener.onAdLoadFailed(YandexInterstitialAd.this, AdError2.create(YandexInterstitialAd.this, error.getCode(), error.getDescription()));
                }
            }

            @Override
            public void onAdShown() {
                // Shown and impression are separate signals: onAdShown reports the display to the
                // interaction listener, while onImpression below feeds impressionTracker.
                mInteractionListener.onAdShown(YandexInterstitialAd.this);
            }

            @Override
            public void onAdDismissed() {
                // A dismissal is reported to the owner as a close.
                mInteractionListener.onAdClosed(YandexInterstitialAd.this);
            }

            @Override
            public void onAdClicked() {
                mInteractionListener.onAdClicked(YandexInterstitialAd.this);
            }

            @Override
            public void onImpression() {
                impressionTracker.trackImpression();
            }
        });
    }

    public void loadAd() {
        loadListener.onAdLoadStarted(this);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void show(@NonNull Activity activity) {
        // Yandex's show takes no activity, so the activity passed in is not forwarded.
        interstitialAd.show();
    }

    @Override
    public boolean isReady() {
        // Asks Yandex directly, so this returns false after a failed load even though loaded is
        // true.
        return interstitialAd.isLoaded();
    }

    @Override
    protected void release() {
        // Releasing destroys the underlying Yandex interstitial.
        interstitialAd.destroy();
    }
}
