/*
 * Adapts a Yandex BannerAdView to the SDK's BaseBannerAd. The constructor creates and configures
 * the view and maps its events to the owner's load and interaction listeners; loadAd starts a
 * request and release destroys the view. The loaded flag lets only the first success or failure
 * through, and setAdView receives the view only on success.
 */
package com.lanbelor.ads.yandex.banner;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.banner.base.BaseBannerAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.error.AdError2;
import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

/**
 * Yandex banner: 300x250 for index 1003, 320x50 otherwise. The view is handed on once it has an
 * ad.
 */
public final class YandexBannerAd extends BaseBannerAd {
    private final BannerAdView bannerView;

    public YandexBannerAd(@NonNull Context context, @NonNull AdController ownerController) {
        super(context, ownerController);
        // The view is built on the application context from AbstractAd, not on the context passed
        // in.
        bannerView = new BannerAdView(AbstractAd.getAppContext());
        bannerView.setAdUnitId(getPlacementId());
        // A bannerType of 1003 selects the 300x250 size; any other value, for example 1001, gets
        // the 320x50 banner.
        bannerView.setAdSize(bannerType == 1003 ? AdSize.BANNER_300x250 : AdSize.BANNER_320x50);
        bannerView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                // loaded is also set on failure, so it means that a load result was delivered. Any
                // later onAdLoaded after a failure, or a second success, is ignored.
                if (!loaded) {
                    loaded = true;
                    setAdView(bannerView);
                    loadListener.onAdLoaded(YandexBannerAd.this);
                }
            }

            @Override
            public void onAdFailedToLoad(AdRequestError error) {
                if (!loaded) {
                    loaded = true;
                    // Wraps Yandex's error code and description in an AdError2 tied to this ad.
                    loadListener.onAdLoadFailed(YandexBannerAd.this, AdError2.create(YandexBannerAd.this, error.getCode(), error.getDescription()));
                }
            }

            @Override
            public void onAdClicked() {
                mInteractionListener.onAdClicked(YandexBannerAd.this);
            }

            @Override
            public void onImpression() {
                // Yandex's impression callback is what reports the banner as shown.
                mInteractionListener.onAdShown(YandexBannerAd.this);
            }
        });
    }

    @Override
    public void loadAd() {
        // Listeners hear that loading has started before the request is sent, so the start always
        // comes before any result.
        loadListener.onAdLoadStarted(this);
        bannerView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void release() {
        // Releasing destroys the underlying Yandex view.
        bannerView.destroy();
    }
}
