// Stand-in for the AppLovin SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdDisplayListener displayListener;
            private AppLovinAdClickListener clickListener;
            private AppLovinAdVideoPlaybackListener playbackListener;

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                clickListener = listener;
            }

            @Override
            public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
                playbackListener = listener;
            }

            @Override
            public void showAndRender(AppLovinAd ad) {
                showFullScreen(ad, displayListener, playbackListener, null);
            }
        };
    }

    /** Plays a full-screen ad on the main looper: displayed, playback began and ended, reward (if any), hidden. */
    static void showFullScreen(AppLovinAd ad, AppLovinAdDisplayListener display,
            AppLovinAdVideoPlaybackListener playback, Runnable reward) {
        // All callbacks fire inside one main-thread post, with playback reported as fully watched,
        // whereas the AppLovin SDK reports them as the ad is actually shown and played.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (display != null) {
                display.adDisplayed(ad);
            }
            if (playback != null) {
                playback.videoPlaybackBegan(ad);
                playback.videoPlaybackEnded(ad, 100, true);
            }
            if (reward != null) {
                reward.run();
            }
            if (display != null) {
                display.adHidden(ad);
            }
        });
    }
}
