/*
 * Loads a standard-size AppLovin interstitial and shows it through one dialog created up front.
 * The constructor builds the dialog from the application context and attaches display and click
 * listeners that forward to the interaction listener. loadAd reports the start and asks the SDK
 * for the next interstitial-size ad. The load listener stores the first ad received or reports the
 * first failure. show renders the stored ad in the single dialog, and isReady tells whether an ad
 * has been stored.
 */
package com.lanbelor.ads.applovin.interstitial.preload;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;

public final class PreloadInterstitialAd extends ResumeAwareInterstitial {
    /**
     * As a field initializer, this runs before the constructor body, so it exists before any
     * loadAd call; the loaded check means only the first outcome counts.
     */
    private final AppLovinAdLoadListener sdkLoadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(final AppLovinAd ad) {
            if (loaded) return;
            loaded = true;
            // The ad is stored before onAdLoaded runs, so the listener already sees isReady as
            // true.
            loadedAd = ad;
            loadListener.onAdLoaded(PreloadInterstitialAd.this);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            if (loaded) return;
            loaded = true;

            // The numeric code is reused as the message text, so 204 becomes "204".
            loadListener.onAdLoadFailed(PreloadInterstitialAd.this, AdError2.create(PreloadInterstitialAd.this, errorCode, String.valueOf(errorCode)));
        }
    };
    private final AppLovinInterstitialAdDialog adDialog;
    private AppLovinAd loadedAd;

    public PreloadInterstitialAd(Context context, AdController ownerController) {
        super(context, ownerController);
        // A single dialog is created here from the application context and reused for every show.
        this.adDialog = AppLovinInterstitialAd.create(
                AppLovinSdk.getInstance(AbstractAd.getAppContext()),
                AbstractAd.getAppContext());

        // listeners
        setupListeners();
    }

    @Override
    protected void release() {
    }

    protected void setupListeners() {
        // These listeners stay on the shared dialog, so each render reports display, close and
        // click for this ad.
        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                mInteractionListener.onAdShown(PreloadInterstitialAd.this);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                mInteractionListener.onAdClosed(PreloadInterstitialAd.this);
            }
        });
        adDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                mInteractionListener.onAdClicked(PreloadInterstitialAd.this);
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // The ad from the most recent successful load callback is passed to the dialog for
        // rendering.
        adDialog.showAndRender(loadedAd);
    }

    @Override
    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        loadListener.onAdLoadStarted(this);
        AppLovinSdk.getInstance(AbstractAd.getAppContext())
                .getAdService()
                .loadNextAd(AppLovinAdSize.INTERSTITIAL, sdkLoadListener);
    }
}
