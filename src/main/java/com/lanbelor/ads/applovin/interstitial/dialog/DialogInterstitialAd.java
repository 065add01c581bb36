/*
 * Loads an AppLovin interstitial for a given ad token and shows it in an SDK dialog. loadAd
 * reports the start and asks the SDK ad service for the next ad for adToken. The listener built in
 * the constructor handles only the first outcome. On success it creates a dialog bound to the
 * constructor's context, attaches display and click listeners that forward to the interaction
 * listener, and then reports the load. show renders the stored ad in that dialog, or reports a
 * show failure if no dialog exists.
 */
package com.lanbelor.ads.applovin.interstitial.dialog;

import android.app.Activity;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;

public final class DialogInterstitialAd extends ResumeAwareInterstitial {
    /**
     * This listener is built once and reused by every loadAd call; because it checks loaded, only
     * the first outcome it receives has any effect.
     */
    private final AppLovinAdLoadListener sdkLoadListener;
    private final String adToken;
    private AppLovinInterstitialAdDialog adDialog;
    private AppLovinAd loadedAd;

    public DialogInterstitialAd(final Context context, AdController ownerController, String adToken) {
        super(context, ownerController);
        this.adToken = adToken;
        this.sdkLoadListener = new AppLovinAdLoadListener() {

            @Override
            public void adReceived(final AppLovinAd ad) {
                if (loaded) return;
                loaded = true;
                // loadedAd is set before the dialog is built, so isReady already returns true from
                // this point on.
                loadedAd = ad;
                // The dialog is made for each received ad from the constructor's context, not from
                // the activity later passed to show.
                final AppLovinInterstitialAdDialog d = AppLovinInterstitialAd.create(
                        AppLovinSdk.getInstance(AbstractAd.getAppContext()),
                        context);
                d.setAdDisplayListener(new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        mInteractionListener.onAdShown(DialogInterstitialAd.this);
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        mInteractionListener.onAdClosed(DialogInterstitialAd.this);
                    }
                });
                d.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        mInteractionListener.onAdClicked(DialogInterstitialAd.this);
                    }
                });

                // adDialog is assigned only after its listeners are attached, so the dialog that
                // show finds has them already.
                adDialog = d;
                loadListener.onAdLoaded(DialogInterstitialAd.this);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loaded) return;
                loaded = true;

                // The SDK supplies only a numeric code, so its decimal text also serves as the
                // message, for example 204 becomes "204".
                loadListener.onAdLoadFailed(DialogInterstitialAd.this, AdError2.create(DialogInterstitialAd.this, errorCode, String.valueOf(errorCode)));
            }
        };

        initAd();
    }

    @Override
    protected void release() {
    }

    protected void initAd() {
    }

    @Override
    public void show(Activity activity) {
        // adDialog stays null until an ad is received, which includes the case where the load
        // failed.
        if (adDialog != null) {
            adDialog.showAndRender(loadedAd);
        } else {
            mInteractionListener.onAdShowFailed(DialogInterstitialAd.this, AdError2.createWithDefaultCode(DialogInterstitialAd.this, "Ad is null"));
        }
    }

    @Override
    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        loadListener.onAdLoadStarted(this);
        AppLovinSdk.getInstance(AbstractAd.getAppContext())
                .getAdService()
                .loadNextAdForAdToken(adToken, sdkLoadListener);
    }
}
