/*
 * Obtains an AppLovin interstitial bid for a BiddingAd. It first waits for a bid token from the
 * platform callback. It then builds an AppLovinBidder on a background executor and requests a bid
 * under a fresh random auction ID. The bidder, auction ID and bid go to the caller's BidCallback,
 * or one error message does.
 */
package com.lanbelor.ads.applovin.bidding;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;
import com.applovin.biddingkit.applovin.AppLovinBidder;
import com.applovin.biddingkit.gen.AppLovinAdFormat;
import com.applovin.biddingkit.gen.Bid;
import com.applovin.biddingkit.utils.MultiAsyncTaskExecutor;
import com.applovin.biddingkit.utils.RandomString;
import com.lanbelor.ads.applovin.AppLovinAdPlatform;

public class BidRequester {

    /**
     * Receives the result of a bid request.
     */
    public interface BidCallback {

        /**
         * Called only when the bid is non-null, its price is above 0 and its payload is non-empty.
         */
        void onBidReceived(@NonNull AppLovinBidder appLovinBidder, @NonNull String auctionID, @NonNull Bid bid);

        /**
         * Receives exactly one reason, covering either an empty token or a rejected bid.
         */
        void onError(@NonNull String errMsg);

    }

    public static void requestBid(@NonNull final BiddingAd ad, @NonNull final BidCallback callback) {
        // The bid request starts only when the platform delivers a token to this callback.
        AppLovinAdPlatform.getInstance().setCallback(token -> {
            if (TextUtils.isEmpty(token)) {
                // An empty or null token ends the request here and no bidder is built.
                callback.onError("bidToken is null");
                return;
            }

            // Request a bid from the AppLovinBidder on a background thread.
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
                ad.getAnalytics().logEvent("lib_ad_bid_req");

                Context appContext = GlobalConfig.getInstance().getGlobalContext();
                // The format is fixed to interstitial whatever the ad's configured type.
                AppLovinAdFormat adFormat = AppLovinAdFormat.INTERSTITIAL;

                // Prepare the AppLovinBidder.
                AppLovinBidder appLovinBidder = (AppLovinBidder) new AppLovinBidder.Builder(appContext.getPackageName(),
                        "Android", adFormat, token).build();

                // The auction ID identifies this particular bid request.
                final String auctionID = RandomString.get();

                // Runs on the executor thread, so both callback methods are invoked there and not
                // on the calling thread.
                final com.applovin.biddingkit.gen.Bid appLovinBid = appLovinBidder.requestBid(auctionID);
                if (appLovinBid != null && appLovinBid.getPrice() > 0 && !TextUtils.isEmpty(appLovinBid.getPayload())) {
                    callback.onBidReceived(appLovinBidder, auctionID, appLovinBid);
                } else {
                    // Reasons are checked in the same order as the acceptance test, and the first
                    // failure wins. For example, a price of 0 with an empty payload reports the
                    // price message.
                    String errMsg = "applovin bid is invalid";
                    if (appLovinBid == null) {
                        errMsg = "applovin bid is null";
                    } else if (appLovinBid.getPrice() <= 0) {
                        errMsg = "applovin bid price is not greater than 0";
                    } else if (TextUtils.isEmpty(appLovinBid.getPayload())) {
                        errMsg = "applovin bid payload is null";
                    }
                    callback.onError(errMsg);
                }
            });
        });
    }

}
