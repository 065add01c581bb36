// Stand-in for the AppLovin bidding kit (not served by any registry here): a plain replacement with no network.
package com.applovin.biddingkit.waterfall;

import com.applovin.biddingkit.gen.Bid;

/** One entry of an auction's waterfall, as handed to the win, loss and shown notices. */
public interface WaterfallEntry {
    Bid getBid();

    double getCPMCents();

    String getEntryName();
}
