// Stand-in for the AppLovin MAX SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.mediation;

public interface MaxAd {
    double getRevenue();

    String getAdUnitId();

    MaxAdFormat getFormat();
}
