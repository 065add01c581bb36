package com.lanbelor.ads.facebook.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lanbelor.ads.core.base.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.error.AdErrorFactory;
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis;
import com.lanbelor.ads.facebook.placement.FacebookPlacementFactory;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;
import com.lanbelor.ads.tracking.AdInstance;
import com.lanbelor.ads.tracking.ImpressionTracker;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.value.AdValueReporter;
import com.lanbelor.ads.value.manager.AdValueManager;

import hooks.AdHooks;

/**
 * Wraps a Facebook InterstitialAd. The inherited loaded flag makes sure at most one of
 * onLoadSuccess or onLoadFailure is reported per instance.
 */
public class FacebookInterstitialAd extends ResumeAwareInterstitial implements AdInstance {

    private InterstitialAd interstitialAd;
    @NonNull
    private InterstitialAd.InterstitialAdLoadConfigBuilder loadConfigBuilder;
    @Nullable
    private String bid;

    public FacebookInterstitialAd(@NonNull Context context, @NonNull AdController controller) {
        this(context, controller, null);
    }

    public FacebookInterstitialAd(@NonNull Context context, @NonNull AdController controller, @Nullable String bid) {
        super(context, controller);
        // bid is assigned before initAd because the placement id is built from it.
        this.bid = bid;
        initAd();
    }

    private void loadAdWithBid(String bidResponse) {
        AdLogger.info("FacebookInterstitialAd：loadAd");

        // An empty or null bid leaves the config without one, so loadAd and a bid load share this
        // path.
        if (!TextUtils.isEmpty(bidResponse)) {
            loadConfigBuilder.withBid(bidResponse);
        }

        // Start is reported before build() so it comes ahead of any result callback.
        loadListener.onLoadStart(this);
        BiddingAnalysis.instance.trackLoad(this);

        loadConfigBuilder.build();
        AdHooks.load();
        impressionTracker.trackLoadStart(this);
    }

    @Override
    @Nullable
    public ImpressionTracker getAdInfo() {
        return impressionTracker;
    }

    @Override
    protected void destroyAd() {
        // A retained source keeps the SDK ad alive; release() runs either way.
        if (!getSource().isRetained() && interstitialAd != null) {
            interstitialAd.destroy();
        }
        release();
    }

    public void loadAd() {
        loadAdWithBid("");
    }

    protected void initAd() {
        AdLogger.info("FacebookInterstitialAd：initAd");
        interstitialAd = new InterstitialAd(AbstractAd.getAppContext(),
                FacebookPlacementFactory.buildPlacementId(placementId, bid, adConfig));

        AdLogger.debug("FacebookInterstitialAd：placementId = " + placementId);
        loadConfigBuilder = interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                eventListener.onAdClosed(FacebookInterstitialAd.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Once either callback has set loaded, later errors are not reported.
                if (!loaded) {
                    loaded = true;
                    loadListener.onLoadFailure(FacebookInterstitialAd.this,
                            AdErrorFactory.create(FacebookInterstitialAd.this,
                                    adError.getErrorCode(), adError.getErrorMessage()));
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (!loaded) {
                    loaded = true;
                    loadListener.onLoadSuccess(FacebookInterstitialAd.this);
                    impressionTracker.trackLoaded(FacebookInterstitialAd.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                eventListener.onAdClicked(FacebookInterstitialAd.this);
                impressionTracker.trackClick(FacebookInterstitialAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Runs on every SDK impression callback, with no guard against repeats.
                eventListener.onAdImpression(FacebookInterstitialAd.this);
                impressionTracker.trackImpression(FacebookInterstitialAd.this);
                AdValueReporter.report(FacebookInterstitialAd.this);
                AdValueManager.getInstance().onImpression(FacebookInterstitialAd.this);
                BiddingAnalysis.instance.trackImpression(FacebookInterstitialAd.this);
            }
        });
    }

    public void loadBidAd(@NonNull String bidResponse) {
        loadAdWithBid(bidResponse);
    }

    @Override
    public boolean isAdLoaded() {
        // Asks the SDK rather than the loaded flag, which is also true after a failure.
        return interstitialAd.isAdLoaded();
    }

    @Override
    public void show(@NonNull Activity activity) {
        AdHooks.show();
    }
}
