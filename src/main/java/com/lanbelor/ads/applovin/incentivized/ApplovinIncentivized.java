/*
 * Wraps an AppLovin incentivized interstitial as an ad adapter. loadAd reports a start and
 * preloads the ad, and sdkLoadListener passes only the first load outcome to loadListener. Showing
 * attaches the playback, display and click listeners. Playback end stores whether the video was
 * watched to its end in fullyWatched, and closing the ad reads that flag to decide whether a
 * reward is raised before the close.
 */
package com.lanbelor.ads.applovin.incentivized;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.lanbelor.ads.adapter.base.BaseAdapter;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;

public final class ApplovinIncentivized extends BaseAdapter {

    /**
     * Built from the application context when the object is created, not from the Context given to
     * the constructor.
     */
    private AppLovinIncentivizedInterstitial incentivizedAd = AppLovinIncentivizedInterstitial
            .create(AbstractAd.getAppContext());

    /**
     * Whether the last playback ran to its end, as the SDK reports it when playback ends.
     */
    private boolean fullyWatched;

    private final AppLovinAdLoadListener sdkLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // The loaded flag is also set on failure, so once any outcome has been reported, later
            // SDK callbacks are dropped.
            if (loaded) {
                return;
            }

            loaded = true;
            loadListener.onAdLoaded(ApplovinIncentivized.this);
        }

        @Override
        public void failedToReceiveAd(int code) {
            if (loaded) {
                return;
            }

            loaded = true;
            // The SDK gives only a numeric code, so its decimal text doubles as the message; code
            // -1 gives message "-1".
            loadListener.onAdLoadFailed(ApplovinIncentivized.this, AdError2.create(ApplovinIncentivized.this, code,
                    String.valueOf(code)));
        }
    };

    private final AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            // Shown is reported when playback begins, since adDisplayed does nothing.
            mInteractionListener.onAdShown(ApplovinIncentivized.this);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean watchedToEnd) {
            // percentViewed is ignored; only the SDK's watched-to-end flag decides the reward.
            fullyWatched = watchedToEnd;
        }
    };

    private final AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {

        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            // Reward is raised before close, and only for a video watched to its end.
            if (fullyWatched) {
                mInteractionListener.onAdRewarded(ApplovinIncentivized.this);
            }
            mInteractionListener.onAdClosed(ApplovinIncentivized.this);
        }
    };

    private final AppLovinAdClickListener clickListener = appLovinAd ->
            mInteractionListener.onAdClicked(ApplovinIncentivized.this);

    public ApplovinIncentivized(@NonNull Context context, @NonNull AdController ownerController) {
        super(context, ownerController);

        configureAd();
    }

    @Override
    protected void release() {
    }

    @Override
    protected void doShow(@NonNull Activity activity) {
        // The null fills the reward listener slot, so the reward comes from the playback flag and
        // not from an SDK reward callback. The activity argument is not used.
        incentivizedAd.show(AbstractAd.getAppContext(), null, playbackListener, displayListener, clickListener);
    }

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK, not from the loaded flag.
        return incentivizedAd.isAdReadyToDisplay();
    }

    public void loadAd() {
        // The start is reported before preload so that listeners see it before any outcome.
        loadListener.onAdLoadStarted(this);
        incentivizedAd.preload(sdkLoadListener);
    }

    /**
     * Hook called once from the constructor after the SDK object exists; it is empty here.
     */
    protected void configureAd() { }
}
