// Stand-in for the com.sdk ad SDK (not served by any registry here): a plain replacement with no network.
package com.sdk.api;

public interface InterstitialAdListener {
    void onAdLoaded();

    void onAdLoadFailed(int errorCode);

    void onAdDisplayed();

    void onAdDismissed();

    void onAdClicked();
}
