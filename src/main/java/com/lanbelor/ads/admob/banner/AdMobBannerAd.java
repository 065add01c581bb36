/*
 * Builds an AdMob banner view when the object is constructed and turns the view's listener
 * callbacks into this SDK's load and interaction events. loadAd only sends the request. The first
 * load result fixes the outcome, and release destroys the view.
 */
package com.lanbelor.ads.admob.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.lanbelor.ads.admob.AdmobUtils;
import com.lanbelor.ads.banner.base.BaseBannerAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.utils.privacy.PrivacyChecker;

/**
 * Anchored adaptive banner, as wide as the screen. The view is handed on once it has an ad.
 */
public final class AdMobBannerAd extends BaseBannerAd {
    private final AdView adView;

    public AdMobBannerAd(@NonNull Context context, @NonNull AdController ownerController) {
        super(context, ownerController);
        // The view is built on the application context, not on the given context.
        adView = new AdView(AbstractAd.getAppContext());
        adView.setAdUnitId(getPlacementId());
        // The adaptive size is worked out from the application context, so the width follows the
        // screen rather than a parent layout.
        adView.setAdSize(AdmobUtils.getAdaptiveBannerSize(AbstractAd.getAppContext()));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The shared loaded flag lets only the first of success or failure reach the load
                // listener.
                if (!loaded) {
                    loaded = true;
                    // The view is stored before onAdLoaded fires, so isReady is already true
                    // inside that callback.
                    setAdView(adView);
                    loadListener.onAdLoaded(AdMobBannerAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (!loaded) {
                    loaded = true;
                    loadListener.onAdLoadFailed(AdMobBannerAd.this, AdError2.create(AdMobBannerAd.this, error.getCode(), error.getMessage()));
                }
            }

            // Impressions and clicks are passed on each time AdMob reports them, with no guard of
            // their own.
            @Override
            public void onAdImpression() {
                mInteractionListener.onAdShown(AdMobBannerAd.this);
            }

            @Override
            public void onAdClicked() {
                mInteractionListener.onAdClicked(AdMobBannerAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        // Load start is reported before the request goes out, so it always comes before any
        // result.
        loadListener.onAdLoadStarted(this);
        // The current privacy decision shapes the request; no loader setting is passed for
        // banners.
        adView.loadAd(AdmobUtils.buildAdRequest(PrivacyChecker.isAllowed(AbstractAd.getAppContext()), null));
    }

    @Override
    protected void release() {
        // Destroys the AdMob view.
        adView.destroy();
    }
}
