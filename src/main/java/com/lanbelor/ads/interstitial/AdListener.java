/*
 * The callbacks the app receives for an interstitial placement. onAdRequested and onAdRewarded
 * default to doing nothing, so an implementer only has to supply the error, load, impression,
 * click and close callbacks.
 */
package com.lanbelor.ads.interstitial;

/**
 * The app's listener of an interstitial placement.
 */
public interface AdListener {
    void onError(String msg);

    void onAdLoaded(BaseInterstitial interstitial);

    default void onAdRequested(BaseInterstitial interstitial) {
    }

    void onAdImpression(BaseInterstitial interstitial);

    void onAdClicked(BaseInterstitial interstitial);

    void onAdClosed(BaseInterstitial interstitial);

    default void onAdRewarded(BaseInterstitial interstitial) {
    }
}
