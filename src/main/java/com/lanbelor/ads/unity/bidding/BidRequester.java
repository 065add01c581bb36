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

import d.f.a.c.a;
import d.f.a.f.f_2;

public class BidRequester {

    public static void requestBid(@NonNull final UnityBidAd bidAd, @NonNull final BidCallback callback) {
        UnityPlatform.getInstance().fetchBidToken(s -> {
            AdLogger.debug("" + s);
            if (TextUtils.isEmpty(s)) {
                callback.onError("bidToken is null");
                return;
            }
            d.f.a.g.a.c.execute(new Runnable() {
                @Override
                public void run() {
                    bidAd.getAnalytics().recordRequest();

                    final Context context = GlobalConfig.getInstance().getGlobalContext();
                    final f_2.b builder = new f_2.b(
                            context.getPackageName(),
                            "Android",
                            ((d.f.a.c.c_2) null).a(bidAd.getAdType()),
                            s);
                    builder.k(AmberAdSdk.getInstance().isTestAd());
                    final f_2 unityBidder = (f_2) builder.a();

                    final String auctionId = ((d.f.a.g.b) null).a();
                    final a bid = unityBidder.e(auctionId);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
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
        void onBid(@NonNull f_2 unityBidder, @NonNull String auctionId, @NonNull a bid);

        void onError(@NonNull String error);
    }

}
