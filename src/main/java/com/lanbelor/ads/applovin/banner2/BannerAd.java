/*
 * Shows an AppLovin banner or MREC view inside a FrameLayout and reports load, failure and click
 * to the listeners of the base class. The constructor wires the view through setupAdView. loadAd
 * signals the start and asks the view for an ad. The first load callback decides the outcome, and
 * release destroys the view.
 */
package com.lanbelor.ads.applovin.banner2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdkUtils;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.banner.base.BaseBannerAd;

public final class BannerAd extends BaseBannerAd {

    /**
     * This wrapper, not the raw AppLovinAdView, is handed to setAdView once an ad arrives.
     */
    private final FrameLayout container = new FrameLayout(AbstractAd.getAppContext());

    /**
     * Field initializers run after the BaseBannerAd constructor, so bannerType is read after super
     * has run. A value of 1003 selects MREC and any other value selects BANNER.
     */
    private final AppLovinAdView adView = new AppLovinAdView(bannerType == 1003 ? AppLovinAdSize.MREC : AppLovinAdSize.BANNER, AbstractAd.getAppContext());

    public BannerAd(Context context, AdController ownerController) {
        super(context, ownerController);
        setupAdView();
    }

    private static final void notifyClicked(BannerAd banner, AppLovinAd ad) {
        banner.mInteractionListener.onAdClicked(banner);
    }

    @Override
    protected void release() {
        adView.destroy();
    }

    @Override
    public void loadAd() {
        loadListener.onAdLoadStarted(this);
        adView.loadNextAd();
    }

    protected void setupAdView() {
        // Height in dp is the MREC height for type 1003 and 50 otherwise, then converted to
        // pixels. Width wraps its content.
        int height = bannerType == 1003 ? AppLovinAdSize.MREC.getHeight() : 50;
        ViewGroup.LayoutParams adLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppLovinSdkUtils.dpToPx(AbstractAd.getAppContext(), height));
        adView.setLayoutParams(adLayout);
        container.addView(adView);

        adView.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                // The loaded flag is shared by both callbacks. Whichever runs first sets it, and
                // every later callback returns early, so the load listener hears exactly one
                // outcome.
                if (loaded) {
                    return;
                }
                loaded = true;
                setAdView(container);
                loadListener.onAdLoaded(BannerAd.this);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (loaded) {
                    return;
                }
                loaded = true;
                // The numeric code serves as both code and message; for example, code 204 gives
                // the message "204".
                loadListener.onAdLoadFailed(BannerAd.this, AdError2.create(BannerAd.this, errorCode, String.valueOf(errorCode)));
            }
        });

        // Clicks go through the static helper to the interaction listener; the AppLovinAd argument
        // is not used.
        adView.setAdClickListener((ad) -> {
            notifyClicked(this, ad);
        });
    }
}
