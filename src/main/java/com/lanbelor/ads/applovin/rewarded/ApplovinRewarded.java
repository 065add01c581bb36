/*
 * Wraps an AppLovin MAX rewarded ad as an adapter that is also an impression-tracked ad instance.
 * The constructor gets the SDK ad for the placement and attaches adListener. The first load
 * callback is reported once, and a success first pushes the ad's revenue to the owning
 * ApplovinController and its listeners. Video start counts as shown and as an impression. Rewards
 * come from the SDK's onUserRewarded callback, and close from onAdHidden.
 */
package com.lanbelor.ads.applovin.rewarded;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.lanbelor.ads.adapter.base.BaseAdapter;
import com.lanbelor.ads.applovin.ApplovinController;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.callback2.AdLoadListener;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;

public final class ApplovinRewarded extends BaseAdapter implements AdInstance {

    /**
     * Obtained through MaxRewardedAd.getInstance for this placement and activity, then set up in
     * the constructor.
     */
    private MaxRewardedAd rewardedAd;

    private final MaxRewardedAdListener adListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            // Only the first load outcome is reported. Later load or failure callbacks are
            // ignored, so loadListener gets a single result.
            if (loaded) {
                return;
            }

            // Revenue is pushed before the flag is set and before onAdLoaded fires, so the
            // controller's price is current when the load listener runs.
            updateRevenue(ad);

            loaded = true;
            loadListener.onAdLoaded(ApplovinRewarded.this);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            if (loaded) {
                return;
            }

            // Failure also sets the flag, so no later success is reported.
            loaded = true;
            loadListener.onAdLoadFailed(ApplovinRewarded.this, AdError2.create(ApplovinRewarded.this,
                    error.getCode(), error.getMessage()));
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            mInteractionListener.onAdClosed(ApplovinRewarded.this);
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            mInteractionListener.onAdClicked(ApplovinRewarded.this);
            // helper is the same tracker that getImpressionTracker returns.
            helper.trackClick();
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            mInteractionListener.onAdShowFailed(ApplovinRewarded.this, AdError2.create(ApplovinRewarded.this, error.getCode(), error.getMessage()));
        }


        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            // Shown and the impression are reported at video start, since onAdDisplayed does
            // nothing.
            mInteractionListener.onAdShown(ApplovinRewarded.this);
            helper.trackImpression();
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {

        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            // The reward follows the SDK's own callback, so the order of reward and close is set
            // by the SDK, not checked here.
            mInteractionListener.onAdRewarded(ApplovinRewarded.this);
        }
    };


    public ApplovinRewarded(@NonNull Activity activity, @NonNull AdController ownerController) {
        super(activity, ownerController);

        this.rewardedAd = MaxRewardedAd.getInstance(getPlacementId(), activity);
        setupListener();
    }

    private void updateRevenue(MaxAd ad) {
        // Same per-thousand scaling as the interstitial: revenue 0.004 gives 4.0, and a null ad
        // gives -1.0.
        final double revenue = ad != null ? ad.getRevenue() * 1000 : -1.0;
        setPrice(revenue);

        // Throws ClassCastException if the owner controller is not an ApplovinController.
        final ApplovinController controller = (ApplovinController) getController();
        controller.setPrice(revenue);

        controller.reportAdEvent(ApplovinRewarded.this);
        for (AdLoadListener listener : controller.getListeners()) {
            if (listener != null) {
                listener.onLoaded(controller);
            }
        }
    }

    @Override
    public ImpressionTracker getImpressionTracker() {
        return helper;
    }

    @Override
    protected void release() {
        rewardedAd.destroy();
    }

    @Override
    protected void doShow(@NonNull Activity activity) {
        // The activity argument is not passed on; showAd takes none.
        rewardedAd.showAd();
    }

    @Override
    public boolean isLoaded() {
        return rewardedAd.isReady();
    }

    public void loadAd() {
        // The start is reported before the SDK load, so it always comes before an outcome.
        loadListener.onAdLoadStarted(this);
        rewardedAd.loadAd();
    }

    protected void setupListener() {
        // Called from the constructor only after rewardedAd is assigned.
        rewardedAd.setListener(adListener);
    }
}
