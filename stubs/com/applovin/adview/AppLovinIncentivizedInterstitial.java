// Stand-in for the AppLovin SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.Collections;

/** A rewarded video: ready after a preload until it is shown. */
public class AppLovinIncentivizedInterstitial {
    private AppLovinAd preloaded;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        AppLovinAdService.deliver(true, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                preloaded = ad;
                if (listener != null) {
                    listener.adReceived(ad);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                if (listener != null) {
                    listener.failedToReceiveAd(errorCode);
                }
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return preloaded != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener,
            AppLovinAdVideoPlaybackListener playbackListener, AppLovinAdDisplayListener displayListener,
            AppLovinAdClickListener clickListener) {
        final AppLovinAd ad = preloaded;
        if (ad == null) {
            return;
        }
        preloaded = null;
        // The context is ignored and no video plays: display, playback and reward are all reported
        // at once, with an empty response map, whereas the AppLovin SDK plays the video and fills
        // the map from its server's answer.
        AppLovinInterstitialAd.showFullScreen(ad, displayListener, playbackListener, rewardListener == null ? null
                : () -> rewardListener.userRewardVerified(ad, Collections.<String, String>emptyMap()));
    }
}
