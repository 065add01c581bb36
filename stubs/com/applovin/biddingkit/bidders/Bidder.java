// Stand-in for the AppLovin bidding kit (not served by any registry here): a plain replacement with no network.
package com.applovin.biddingkit.bidders;

/** What a bidder builder builds. */
public interface Bidder {
    String getBidderName();
}
