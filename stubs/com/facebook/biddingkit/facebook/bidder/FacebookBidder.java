// Stand-in for the Facebook Bidding Kit (not served by any registry here): a plain replacement with no network.
package com.facebook.biddingkit.facebook.bidder;

import android.text.TextUtils;

import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.bidders.BidderWithNotifier;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.facebook.biddingkit.utils.MultiAsyncTaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The Audience Network bidder: a request with an app id, placement id and token gets a bid whose price
 * (cents) a test sets with {@link #setTestBidPrice} (100 by default); a missing one gets a failure. Win and
 * loss notices are accepted and kept in {@link #getNotices()} ("win|loss:placementId").
 */
public final class FacebookBidder implements BidderWithNotifier {
    private static volatile double testBidPrice = 100;
    private static final List<String> NOTICES = Collections.synchronizedList(new ArrayList<>());

    private final String appId;
    private final String placementId;
    private final FacebookAdBidFormat format;
    private final String bidToken;

    private FacebookBidder(Builder builder) {
        appId = builder.appId;
        placementId = builder.placementId;
        format = builder.format;
        bidToken = builder.bidToken;
    }

    public static void setTestBidPrice(double cents) {
        testBidPrice = cents;
    }

    public static List<String> getNotices() {
        return NOTICES;
    }

    @Override
    public void retrieveBidWithNotificationCompleted(final BidResponseCallback callback) {
        MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId) || TextUtils.isEmpty(bidToken)) {
                callback.handleBidResponseFailure("Missing app id, placement id or bidder token");
                return;
            }
            final double price = testBidPrice;
            // This payload is built locally from the format, placement id and time, whereas the
            // real bidder gets it back from the auction and the ad load then uses it.
            final String payload = "facebook-" + format + "-" + placementId + "-" + System.nanoTime();
            callback.handleBidResponse(new BidWithNotification() {
                @Override
                public String getPlacementId() {
                    return placementId;
                }

                @Override
                public String getPayload() {
                    return payload;
                }

                @Override
                public double getPrice() {
                    return price;
                }

                @Override
                public void notifyWin() {
                    // Win and loss only go into this in-memory list here; the real bidder reports
                    // the outcome back to the auction server.
                    NOTICES.add("win:" + placementId);
                }

                @Override
                public void notifyLoss() {
                    NOTICES.add("loss:" + placementId);
                }
            });
        });
    }

    public static class Builder {
        private final String appId;
        private final String placementId;
        private final FacebookAdBidFormat format;
        private final String bidToken;
        private boolean testMode;

        public Builder(String appId, String placementId, FacebookAdBidFormat format, String bidToken) {
            this.appId = appId;
            this.placementId = placementId;
            this.format = format;
            this.bidToken = bidToken;
        }

        public Builder setTestMode(boolean testMode) {
            // The flag is stored but never read in this stub, so test mode changes no bid, unlike
            // the real builder, which marks its requests as test traffic.
            this.testMode = testMode;
            return this;
        }

        public BidderWithNotifier buildWithNotifier() {
            return new FacebookBidder(this);
        }
    }
}
