/*
 * Runs one bid request against the AppLovin bidding kit using a Unity bidder token, and reports
 * the outcome through BidCallback. The token comes from UnityPlatform asynchronously, and an empty
 * token fails at once. The bidder is built and the blocking requestBid call runs on the kit's
 * general executor, then the result is checked and delivered through the main looper, so onBid and
 * bid-level errors arrive on the main thread.
 */
package com.lanbelor.ads.unity.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.unity.UnityPlatform;
import com.lanbelor.ads.utils.AdLogger;

import com.applovin.biddingkit.applovin.AppLovinBidder;
import com.applovin.biddingkit.gen.AppLovinAdFormat;
import com.applovin.biddingkit.gen.Bid;
import com.applovin.biddingkit.utils.MultiAsyncTaskExecutor;
import com.applovin.biddingkit.utils.RandomString;

public class BidRequester {

    public static void requestBid(@NonNull final UnityBidAd bidAd, @NonNull final BidCallback callback) {
        UnityPlatform.getInstance().fetchBidToken(token -> {
            AdLogger.debug("" + token);
            // This error is raised directly inside the token callback, so it is delivered on
            // whichever thread fetchBidToken uses, not necessarily the main thread.
            if (TextUtils.isEmpty(token)) {
                callback.onError("bidToken is null");
                return;
            }
            MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    bidAd.getAnalytics().logEvent("lib_ad_bid_req");

                    final Context context = GlobalConfig.getInstance().getGlobalContext();
                    // The bidder is identified by the app's package name and the "Android"
                    // platform, with the ad format derived from the ad's type id.
                    final AppLovinBidder.Builder builder = new AppLovinBidder.Builder(
                            context.getPackageName(),
                            "Android",
                            AppLovinAdFormat.fromAdType(bidAd.getAdTypeId()),
                            token);
                    builder.setTestMode(AmberAdSdk.getInstance().isTestAd());
                    final AppLovinBidder unityBidder = (AppLovinBidder) builder.build();

                    // A fresh random auction id ties this request to the later win, loss and shown
                    // notifications, which is why it is handed to onBid together with the bidder.
                    final String auctionId = RandomString.get();
                    final Bid bid = unityBidder.requestBid(auctionId);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A bid is accepted only when it exists, has a positive price and a
                            // non-empty payload; otherwise the first condition that fails picks
                            // the error message.
                            if (null != bid && bid.getPrice() > 0 && !TextUtils.isEmpty(bid.getPayload())) {
                                callback.onBid(unityBidder, auctionId, bid);
                            } else if (null == bid) {
                                callback.onError("unity bid is null");
                            } else if (bid.getPrice() <= 0) {
                                callback.onError("unity bid price is not greater than 0");
                            } else if (TextUtils.isEmpty(bid.getPayload())) {
                                callback.onError("unity bid payload is null");
                            } else {
                                callback.onError("unity bid is invalid");
                            }
                        }
                    });
                }
            });
        });
    }

    public interface BidCallback {
        void onBid(@NonNull AppLovinBidder unityBidder, @NonNull String auctionId, @NonNull Bid bid);

        void onError(@NonNull String error);
    }

}
