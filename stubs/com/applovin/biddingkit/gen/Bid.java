// Stand-in for the AppLovin bidding kit (not served by any registry here): a plain replacement with no network.
package com.applovin.biddingkit.gen;

public interface Bid {
    /** The bid price in cents (eCPM). */
    double getPrice();

    String getPayload();

    String getBidderName();
}
