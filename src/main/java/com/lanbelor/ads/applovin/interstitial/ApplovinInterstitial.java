/*
 * Wraps an AppLovin MAX interstitial as a resume-aware interstitial that also serves as an
 * impression-tracked ad instance. The constructor creates the MAX ad for the placement, attaches
 * adListener and passes the controller's CPM, if it has one, to the SDK. The first load callback
 * is reported once, and a success first pushes the ad's revenue to both this ad and the owning
 * ApplovinController, whose listeners are notified. Display and click callbacks go to the
 * interaction listener and to the impression tracker.
 */
package com.lanbelor.ads.applovin.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.lanbelor.ads.applovin.ApplovinController;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.interstitial.ResumeAwareInterstitial;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.callback2.CpmCallback;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.utils.AdLogger;

public final class ApplovinInterstitial extends ResumeAwareInterstitial implements AdInstance {

    /**
     * Created in the constructor for this placement and the activity, and released through
     * destroy.
     */
    private final MaxInterstitialAd interstitialAd;

    private final MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Only the first load outcome is reported. Any later load or failure callback is
            // dropped, so loadListener sees exactly one success or one failure.
            if (loaded) {
                return;
            }

            // Logs null as the revenue when the SDK passes no ad.
            AdLogger.log("AppLovinInterstitialAd -> MaxAd: revenue = " + (ad != null ? ad.getRevenue() : null));
            // Revenue is pushed before loaded is set and before onAdLoaded fires, so the
            // controller and its listeners already hold the price when the adapter's own load
            // listener runs.
            updateRevenue(ad);

            loaded = true;
            loadListener.onAdLoaded(ApplovinInterstitial.this);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (loaded) {
                return;
            }

            // Setting the flag on failure keeps a later success from being reported too.
            loaded = true;
            loadListener.onAdLoadFailed(ApplovinInterstitial.this, AdError2.create(ApplovinInterstitial.this,
                    error.getCode(), error.getMessage()));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            mInteractionListener.onAdShown(ApplovinInterstitial.this);
            // The impression is tracked after shown is reported; a click is tracked the same way
            // after onAdClicked.
            impressionTracker.trackImpression();
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            mInteractionListener.onAdClosed(ApplovinInterstitial.this);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            mInteractionListener.onAdClicked(ApplovinInterstitial.this);
            impressionTracker.trackClick();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            mInteractionListener.onAdShowFailed(ApplovinInterstitial.this, AdError2.create(ApplovinInterstitial.this,
                    error.getCode(), error.getMessage()));
        }
    };

    public ApplovinInterstitial(@NonNull Activity activity, @NonNull AdController ownerController) {
        super(activity, ownerController);

        // configureAd must run after this assignment, because it sets the listener and the extra
        // parameter on this object.
        this.interstitialAd = new MaxInterstitialAd(getPlacementId(), activity);
        configureAd();
    }

    /**
     * Turns the SDK revenue into a per-thousand price and stores it on this ad and on the
     * controller. It then reports the event and calls onLoaded with the controller on each
     * non-null listener. For example, revenue 0.0025 gives a price of 2.5, and a null ad gives
     * -1.0.
     */
    private void updateRevenue(MaxAd ad) {
        final double revenue = ad != null ? ad.getRevenue() * 1000 : -1.0;
        setPrice(revenue);

        // The owner controller must be an ApplovinController, or this cast throws
        // ClassCastException.
        final ApplovinController controller = (ApplovinController) getController();
        controller.setPrice(revenue);

        controller.reportAdEvent(ApplovinInterstitial.this);
        for (AdLoadListener listener : controller.getListeners()) {
            if (listener != null) {
                listener.onLoaded(controller);
            }
        }
    }

    @Override
    public ImpressionTracker getImpressionTracker() {
        return impressionTracker;
    }

    @Override
    protected void release() {
        interstitialAd.destroy();
    }

    @Override
    public void show(@NonNull Activity activity) {
        // The activity argument is not passed on; showAd takes none.
        interstitialAd.showAd();
    }

    @Override
    public boolean isReady() {
        return interstitialAd.isReady();
    }

    public void loadAd() {
        loadListener.onAdLoadStarted(this);
        interstitialAd.loadAd();
    }

    protected void configureAd() {
        interstitialAd.setListener(adListener);

        // The controller must implement CpmCallback. A null CPM sets no parameter and logs
        // nothing.
        final Number controllerCpm = ((CpmCallback) getController()).getCpm();
        if (controllerCpm != null) {
            final double cpm = controllerCpm.doubleValue();
            // The CPM is sent as decimal text before any load, so 1.5 becomes "1.5", and the log
            // line prints it as 1.500000.
            interstitialAd.setExtraParameter("jC7Fp", String.valueOf(cpm));
            AdLogger.log(String.format("ApplovinDynamicBid---> InterstitialAd set eCPM: %f",
                    cpm));
        }
    }
}
