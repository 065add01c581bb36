/*
 * Adapts an AdMob rewarded ad to BaseAdapter. loadAd stores the privacy decision in adState,
 * builds the request and calls RewardedAd.load with a new callback each time. Only the first
 * result, guarded by the loaded flag, reaches loadListener. On success the ad is kept and given a
 * content callback that forwards clicks, closes, show failures and impressions to the interaction
 * listener, helper and AdValueReporter. doShow and isLoaded both check adState against the stored
 * ad.
 */
package com.lanbelor.ads.admob.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lanbelor.ads.adapter.base.BaseAdapter;
import com.lanbelor.ads.admob.AdmobUtils;
import com.lanbelor.ads.admob.utils.AdStateHolder;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.privacy.PrivacyChecker;
import com.lanbelor.ads.value.AdValueReporter;

public class AdMobRewardedAd extends BaseAdapter {
    /**
     * Created in the constructor before initAd runs, so it exists before any loadAd call.
     */
    private AdStateHolder<RewardedAd> adState;
    /**
     * Prefix for this class's log lines, e.g. "AdMobRewardedAd:".
     */
    private final String logTag = AdMobRewardedAd.class.getSimpleName() + ":";
    private RewardedAd rewardedAd;

    public AdMobRewardedAd(@NonNull Context context, @NonNull AdController ownerController) {
        super(context, ownerController);
        this.adState = new AdStateHolder<>(this);
        initAd();
    }

    @Override
    public void doShow(@NonNull Activity activity) {
        this.adState.showIfPolicyMatches(() -> {
            RewardedAd ad = this.rewardedAd;
            // Each reward the SDK reports is forwarded as onAdRewarded on the interaction
            // listener.
            OnUserEarnedRewardListener listener = item -> this.mInteractionListener.onAdRewarded(this);
            ad.show(activity, listener);
        }, () -> this.mInteractionListener.onAdShowFailed(this, AdError2.create(this, -1, "No Match Privacy Policy")));
    }

    public void loadAd() {
        AdLogger.info(this.logTag + " loadAd");
        boolean allowed = PrivacyChecker.isAllowed(AbstractAd.getAppContext());
        this.adState.updatePolicy(allowed);
        AdRequest request = AdmobUtils.buildAdRequest(allowed, mAdConfig.loader);
        AdLogger.debug(this.logTag + " placementId = " + getPlacementId());
        this.loadListener.onAdLoadStarted(this);
        // A new anonymous callback is created for each load call and refers back to this adapter.
        RewardedAd.load(AbstractAd.getAppContext(), getPlacementId(), request, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError e) {
                // The loaded flag lets only the first result through, and nothing in this class
                // clears it.
                if (!AdMobRewardedAd.this.loaded) {
                    AdMobRewardedAd.this.loaded = true;
                    AdMobRewardedAd.this.loadListener.onAdLoadFailed(AdMobRewardedAd.this, AdError2.create(AdMobRewardedAd.this, e.getCode(), e.getMessage()));
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                if (!AdMobRewardedAd.this.loaded) {
                    AdMobRewardedAd.this.loaded = true;
                    // The ad is stored before the owner is notified, so isLoaded can already see
                    // it while the owner's onAdLoaded runs.
                    AdMobRewardedAd.this.rewardedAd = ad;
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdClicked() {
                            AdMobRewardedAd.this.mInteractionListener.onAdClicked(AdMobRewardedAd.this);
                            // Clicks are forwarded to the listener and also counted by helper.
                            AdMobRewardedAd.this.helper.trackClick();
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdMobRewardedAd.this.mInteractionListener.onAdClosed(AdMobRewardedAd.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
                            AdMobRewardedAd.this.mInteractionListener.onAdShowFailed(AdMobRewardedAd.this, AdError2.create(AdMobRewardedAd.this, e.getCode(), e.getMessage()));
                        }

                        @Override
                        public void onAdImpression() {
                            AdMobRewardedAd.this.mInteractionListener.onAdShown(AdMobRewardedAd.this);
                            AdMobRewardedAd.this.helper.trackImpression();
                            // Each impression also triggers a value report for this adapter.
                            AdValueReporter.report(AdMobRewardedAd.this);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                        }
                    });
                    // The owner is notified last, after the ad is stored and its callback
                    // attached.
                    AdMobRewardedAd.this.loadListener.onAdLoaded(AdMobRewardedAd.this);
                }
            }
        });
    }

    protected void initAd() {
        AdLogger.info(this.logTag + " initAd");
    }

    @Override
    public boolean isLoaded() {
        // Before a successful load rewardedAd is null, and the result is left to adState.
        return this.adState.isReady(this.rewardedAd);
    }
}
