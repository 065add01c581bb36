// Stand-in for the Facebook Bidding Kit (not served by any registry here): a plain replacement with no network.
package com.facebook.biddingkit.bidders;

public interface BidderWithNotifier {
    /** Asks for a bid; the answer reaches the callback on a bidding-kit thread. */
    void retrieveBidWithNotificationCompleted(BidResponseCallback callback);
}
