/*
 * Wraps the Audience Network rewarded video ad for the SDK's adapter layer. The constructor fixes
 * the placement id. loadAd and loadAdWithBid build a load config whose listener forwards the
 * platform's callbacks. Load results go to loadListener, guarded by the inherited loaded flag.
 * Clicks, impressions, rewards and closes go to mInteractionListener. Showing goes through doShow,
 * and readiness is whatever the platform object reports.
 */
package com.lanbelor.ads.facebook.rewarded;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.lanbelor.ads.adapter.base.BaseAdapter;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.facebook.placement.FacebookPlacementFactory;
import com.lanbelor.ads.value.AdValueReporter;

/**
 * Facebook rewarded video, loaded plainly or with a bid's payload. Only the first load result
 * reaches the owner.
 */
public class FacebookRewardedAd extends BaseAdapter {
    private final RewardedVideoAd rewardedVideoAd;

    public FacebookRewardedAd(@NonNull Context context, @NonNull AdController controller) {
        this(context, controller, null);
    }

    /**
     * The placement id is chosen once, when the platform object is made, so a bid's placement id
     * must be known before construction; a null or empty bidPlacementId keeps the configured
     * getPlacementId().
     */
    public FacebookRewardedAd(@NonNull Context context, @NonNull AdController controller, @Nullable String bidPlacementId) {
        super(context, controller);
        rewardedVideoAd = new RewardedVideoAd(AbstractAd.getAppContext(),
                FacebookPlacementFactory.buildPlacementId(getPlacementId(), bidPlacementId, mAdConfig));
    }

    public void loadAd() {
        // An empty payload makes loadAdWithBid skip withBid, so this is a plain, non-bid load.
        loadAdWithBid("");
    }

    public void loadAdWithBid(String bidPayload) {
        RewardedVideoAd.RewardedVideoAdLoadConfigBuilder builder = rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // The loaded flag is shared by onError and onAdLoaded, and whichever fires
                        // first sets it, so an error after a success, or a success after an error,
                        // is dropped.
                        if (!loaded) {
                            loaded = true;
                            loadListener.onAdLoadFailed(FacebookRewardedAd.this, AdError2.create(FacebookRewardedAd.this, adError.getErrorCode(), adError.getErrorMessage()));
                        }
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        if (!loaded) {
                            loaded = true;
                            loadListener.onAdLoaded(FacebookRewardedAd.this);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        mInteractionListener.onAdClicked(FacebookRewardedAd.this);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // On an impression the owner hears of the show first; then the timestamp
                        // is recorded through the helper, and then the ad value is reported.
                        mInteractionListener.onAdShown(FacebookRewardedAd.this);
                        helper.trackImpression();
                        AdValueReporter.report(FacebookRewardedAd.this);
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        mInteractionListener.onAdRewarded(FacebookRewardedAd.this);
                    }

                    @Override
                    public void onRewardedVideoClosed() {
                        mInteractionListener.onAdClosed(FacebookRewardedAd.this);
                    }
                });
        // TextUtils.isEmpty treats null like an empty string, so a null payload also loads without
        // a bid.
        if (!TextUtils.isEmpty(bidPayload)) {
            builder.withBid(bidPayload);
        }
        // The start is announced before the request is sent, so listeners always see the start
        // before any result.
        loadListener.onAdLoadStarted(this);
        rewardedVideoAd.loadAd(builder.build());
    }

    @Override
    protected void doShow(@NonNull Activity activity) {
        rewardedVideoAd.show();
    }

    @Override
    public boolean isLoaded() {
        // This asks the platform object rather than the loaded flag, because that flag is also set
        // when the load fails.
        return rewardedVideoAd.isAdLoaded();
    }
}
