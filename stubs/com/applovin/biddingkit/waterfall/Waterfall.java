// Stand-in for the AppLovin bidding kit (not served by any registry here): a plain replacement with no network.
package com.applovin.biddingkit.waterfall;

/** The waterfall of an auction; callers pass null. */
public interface Waterfall {
}
