/*
 * Wraps the Facebook Audience Network interstitial for the app's ad controller. The constructor
 * creates the SDK ad and one load-config builder that carries a single listener. loadAd or
 * loadBidAd then applies a bid string, if any, to that builder and starts the load. The listener
 * turns SDK callbacks into the controller's load and interaction listener calls, and the inherited
 * loaded flag lets only the first load result through. Impressions also feed the impression
 * tracker, value reporting and bidding analysis.
 */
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
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis;
import com.lanbelor.ads.facebook.placement.FacebookPlacementFactory;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.value.AdValueReporter;
import com.lanbelor.ads.value.core.AdValueManager;

public class FacebookInterstitialAd extends ResumeAwareInterstitial implements AdInstance {

    /**
     * Assigned once in initAd from the constructor; isReady and show call it without a null check.
     */
    private InterstitialAd interstitialAd;
    @NonNull
    private InterstitialAd.InterstitialAdLoadConfigBuilder loadConfigBuilder;
    @Nullable
    private String bidPlacementId;

    public FacebookInterstitialAd(@NonNull Context context, @NonNull AdController controller) {
        this(context, controller, null);
    }

    public FacebookInterstitialAd(@NonNull Context context, @NonNull AdController controller, @Nullable String bidPlacementId) {
        super(context, controller);
        // bidPlacementId is assigned before initAd because the placement id is built from it.
        this.bidPlacementId = bidPlacementId;
        initAd();
    }

    /**
     * Shared by loadAd, which passes an empty bid, and loadBidAd. An empty or null bid leaves the
     * builder without a bid, so a plain load is made; any other string is applied to the same
     * builder before build. The start callback and the bid-win analysis run before the SDK load
     * begins.
     */
    private void loadAdWithBid(String bidResponse) {
        AdLogger.info("FacebookInterstitialAd：loadAd");

        if (!TextUtils.isEmpty(bidResponse)) {
            loadConfigBuilder.withBid(bidResponse);
        }

        loadListener.onAdLoadStarted(this);
        BiddingAnalysis.instance.onBidWin(this);

        interstitialAd.loadAd(loadConfigBuilder.build());
    }

    @Override
    @Nullable
    public ImpressionTracker getImpressionTracker() {
        return impressionTracker;
    }

    /**
     * Destroys the SDK ad if one exists.
     */
    @Override
    protected void release() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public void loadAd() {
        loadAdWithBid("");
    }

    /**
     * The SDK placement id comes from the factory, which combines the configured placement id,
     * bidPlacementId and mAdConfig. That is why the constructor must set bidPlacementId first.
     */
    protected void initAd() {
        AdLogger.info("FacebookInterstitialAd：initAd");
        interstitialAd = new InterstitialAd(AbstractAd.getAppContext(),
                FacebookPlacementFactory.buildPlacementId(getPlacementId(), bidPlacementId, mAdConfig));

        AdLogger.debug("FacebookInterstitialAd：placementId = " + getPlacementId());
        loadConfigBuilder = interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                mInteractionListener.onAdClosed(FacebookInterstitialAd.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // onError and onAdLoaded share the loaded flag, so whichever arrives first is
                // reported. For example, an error arriving after a success produces no failure
                // callback.
                if (!loaded) {
                    loaded = true;
                    loadListener.onAdLoadFailed(FacebookInterstitialAd.this,
                            AdError2.create(FacebookInterstitialAd.this,
                                    adError.getErrorCode(), adError.getErrorMessage()));
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (!loaded) {
                    loaded = true;
                    loadListener.onAdLoaded(FacebookInterstitialAd.this);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                mInteractionListener.onAdClicked(FacebookInterstitialAd.this);
                impressionTracker.trackClick();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // An impression logged by the SDK reports the ad as shown, counts the impression,
                // reports its value and records the bid as shown.
                mInteractionListener.onAdShown(FacebookInterstitialAd.this);
                impressionTracker.trackImpression();
                AdValueReporter.report(FacebookInterstitialAd.this);
                AdValueManager.getInstance().onImpression(FacebookInterstitialAd.this);
                BiddingAnalysis.instance.onBidOneShown(FacebookInterstitialAd.this);
            }
        });
    }

    public void loadBidAd(@NonNull String bidResponse) {
        loadAdWithBid(bidResponse);
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the SDK's own state, not the loaded flag, so a failed load returns
        // false here.
        return interstitialAd.isAdLoaded();
    }

    @Override
    public void show(@NonNull Activity activity) {
        interstitialAd.show();
    }
}
