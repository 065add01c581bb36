// Stand-in for the AppLovin SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
