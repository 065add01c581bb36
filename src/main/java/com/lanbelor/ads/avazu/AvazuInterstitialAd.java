/*
 * Wraps the Avazu SDK's InterstitialAd so the shared interstitial flow can load, check and show
 * it. The constructor builds the SDK ad and attaches its listener straight away, so loadAd,
 * isReady, show and release can rely on interstitialAd being set. SDK callbacks are forwarded:
 * load start, success and failure go to loadListener, and show, close and click go to
 * mInteractionListener. The inherited loaded flag only guards the load callbacks, while readiness
 * is asked of the SDK directly.
 */
package com.lanbelor.ads.avazu;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;
import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.interstitial.InterstitialAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.utils.AdLogger;

public class AvazuInterstitialAd extends ResumeAwareInterstitial {

    private InterstitialAd interstitialAd;

    public AvazuInterstitialAd(@NonNull Context context, @NonNull AdController controller) {
        super(context, controller);
        // initAd runs here, before any other method can be called, because every other method
        // dereferences interstitialAd.
        initAd();
    }

    @Override
    protected void release() {
        AdLogger.i("AvazuInterstitialAd：destroy");
        interstitialAd.destroy();
    }

    @Override
    public boolean isReady() {
        // Replaces the flag-based check in ResumeAwareInterstitial, so onActivityResume judges
        // readiness by the SDK's own loaded state.
        return interstitialAd.isLoaded();
    }

    @Override
    public void show(@NonNull Activity activity) {
        // The activity argument is not passed on; the SDK ad shows itself using the application
        // context it was built with.
        interstitialAd.show();
    }

    public void loadAd() {
        AdLogger.i("AvazuInterstitialAd：loadAd");
        interstitialAd.loadAd();
    }

    protected void initAd() {
        AdLogger.i("AvazuInterstitialAd：initAd==>AmberAppId " + getAdConfig().amberAppId + " AmberAdUnitId "
                + getAmberPlacementId() + " SdkAppId " + getAdConfig().platformAppId + " SdkPlacementId " + getPlacementId());
        // The SDK ad takes getAdConfig().amberAppId as its app id, together with getPlacementId().
        interstitialAd = new InterstitialAd(getAppContext(), getAdConfig().amberAppId, getPlacementId());
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdRequest(Ad ad) {
                (AvazuInterstitialAd.this).loadListener.onAdLoadStarted(AvazuInterstitialAd.this);
            }

            @Override
            public void onAdLoadSuccess(Ad ad) {
                // Whichever of success or failure arrives first is reported, because the failure
                // branch sets loaded too. Once loaded is set, any later load callback is dropped,
                // so loadListener hears at most one outcome.
                if (!loaded) {
                    loaded = true;
                    (AvazuInterstitialAd.this).loadListener.onAdLoaded(AvazuInterstitialAd.this);
                }
            }

            @Override
            public void onAdLoadFailure(Ad ad, AdError adError) {
                if (!loaded) {
                    (AvazuInterstitialAd.this).loaded = true;
                    (AvazuInterstitialAd.this).loadListener.onAdLoadFailed(
                            AvazuInterstitialAd.this,
                            AdError2.create(
                                    AvazuInterstitialAd.this,
                                    adError.getErrorCode(),
                                    adError.getErrorMessage()
                            )
                    );
                }
            }

            @Override
            public void onAdShow(Ad ad) {
                (AvazuInterstitialAd.this).mInteractionListener.onAdShown(AvazuInterstitialAd.this);
            }

            @Override
            public void onAdClose(Ad ad) {
                AvazuInterstitialAd.this.mInteractionListener.onAdClosed(AvazuInterstitialAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                (AvazuInterstitialAd.this).mInteractionListener.onAdClicked(AvazuInterstitialAd.this);
            }
        });
    }

}
