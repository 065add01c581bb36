// Stand-in for the AppLovin MAX SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
