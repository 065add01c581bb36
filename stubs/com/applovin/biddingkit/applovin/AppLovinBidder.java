// Stand-in for the AppLovin bidding kit (not served by any registry here): a plain replacement with no network.
package com.applovin.biddingkit.applovin;

import android.text.TextUtils;

import com.applovin.biddingkit.bidders.Bidder;
import com.applovin.biddingkit.gen.AppLovinAdFormat;
import com.applovin.biddingkit.gen.Bid;
import com.applovin.biddingkit.waterfall.Waterfall;
import com.applovin.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A bidder: requestBid answers at once with a bid whose price (cents) a test sets with {@link #setTestBidPrice}
 * (100 by default) and whose payload names the auction; an empty token gets no bid. Win, loss and shown
 * notices are accepted and kept in {@link #getNotices()} ("win|loss|shown:auctionId").
 */
public class AppLovinBidder implements Bidder {
    private static volatile double testBidPrice = 100;
    private static final List<String> NOTICES = Collections.synchronizedList(new ArrayList<>());

    private final String appPackage;
    private final AppLovinAdFormat format;
    private final String bidToken;
    private final boolean testMode;

    AppLovinBidder(Builder builder) {
        appPackage = builder.appPackage;
        format = builder.format;
        bidToken = builder.bidToken;
        testMode = builder.testMode;
    }

    public static void setTestBidPrice(double cents) {
        testBidPrice = cents;
    }

    public static List<String> getNotices() {
        return NOTICES;
    }

    @Override
    public String getBidderName() {
        return "APPLOVIN_BIDDER";
    }

    public Bid requestBid(final String auctionId) {
        if (TextUtils.isEmpty(bidToken)) {
            return null;
        }
        final double price = testBidPrice;
        final String payload = "applovin-" + format + "-" + appPackage + "-" + auctionId;
        return new Bid() {
            @Override
            public double getPrice() {
                return price;
            }

            @Override
            public String getPayload() {
                return payload;
            }

            @Override
            public String getBidderName() {
                return AppLovinBidder.this.getBidderName();
            }
        };
    }

    public void notifyDisplayWinner(Waterfall waterfall, WaterfallEntry winner, String auctionId) {
        NOTICES.add("win:" + auctionId);
    }

    public void notifyBidLoss(Waterfall waterfall, WaterfallEntry winner, String auctionId) {
        NOTICES.add("loss:" + auctionId);
    }

    public void notifyShown(Waterfall waterfall, WaterfallEntry entry, String auctionId) {
        NOTICES.add("shown:" + auctionId);
    }

    public static class Builder {
        private final String appPackage;
        private final AppLovinAdFormat format;
        private final String bidToken;
        private boolean testMode;

        public Builder(String appPackage, String platform, AppLovinAdFormat format, String bidToken) {
            this.appPackage = appPackage;
            this.format = format;
            this.bidToken = bidToken;
        }

        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }

        public Bidder build() {
            return new AppLovinBidder(this);
        }
    }
}
