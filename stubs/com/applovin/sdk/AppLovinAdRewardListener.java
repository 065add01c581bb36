// Stand-in for the AppLovin SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.sdk;

import java.util.Map;

public interface AppLovinAdRewardListener {
    void userRewardVerified(AppLovinAd ad, Map<String, String> response);
}
