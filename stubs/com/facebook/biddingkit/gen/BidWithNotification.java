// Stand-in for the Facebook Bidding Kit (not served by any registry here): a plain replacement with no network.
package com.facebook.biddingkit.gen;

/** A bid whose win or loss is told back to the bidder. */
public interface BidWithNotification {
    String getPlacementId();

    String getPayload();

    /** The bid price in cents (eCPM). */
    double getPrice();

    void notifyWin();

    void notifyLoss();
}
