// Stand-in for the Facebook Bidding Kit (not served by any registry here): a plain replacement with no network.
package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.gen.BidWithNotification;

public interface BidResponseCallback {
    void handleBidResponse(BidWithNotification bidResponse);

    void handleBidResponseFailure(String error);
}
