// Stand-in for the AppLovin SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
