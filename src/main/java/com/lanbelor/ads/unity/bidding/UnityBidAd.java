package com.lanbelor.ads.unity.bidding;

import debug.AdDebugLog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanbelor.ads.bidding.AdLoadListener;
import com.lanbelor.ads.callback2.AdPriceListener;
import com.lanbelor.ads.core.ad.BaseAd;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.ConfiguredAdController;
import com.lanbelor.ads.core.error.AdError2;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.instance.AdInstance;
import com.lanbelor.ads.instance.AdInstanceInfo;
import com.lanbelor.ads.naming.AdPlatformNames;
import com.lanbelor.ads.naming.AdTypeNames;
import com.lanbelor.ads.unity.bidding.interstitial.UnityBidInterstitialAd;
import com.lanbelor.ads.utils.AdLogger;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import d.f.a.c.a;
import d.f.a.f.f_2;
import kotlin.x.p;

public final class UnityBidAd extends ConfiguredAdController implements AdPriceListener {
    private List<AdLoadListener> listeners = new ArrayList<>();

    private String auctionId;
    private a bid;
    private f_2 unityBidder;

    private volatile boolean shownSent;
    private volatile boolean winSent;
    private volatile boolean lossSent;

    public UnityBidAd(@NotNull AdManager adManager, @NotNull BaseAdConfig adConfig) throws AdException {
        super(adManager, adConfig);
    }

    @Override
    public void setListener(final AdLoadListener listener) {
        if (null != listener) {
            listeners.add(listener);
        }
    }

    @Override
    public double getPrice() {
        return -1;
    }

    @Override
    public void setFloorPrice(double price) {
        if (null != auctionId && null != bid && !winSent) {
            winSent = true;
            if (null != unityBidder) {
                unityBidder.d(null, new UnityBidEntry(bid, bid.getPrice(), bid.getBidderName()), auctionId);
            }
        }
    }

    @Override
    public void notifyWin(String s, double v, String s1, double v1) {

    }

    @Override
    public void setCurrentPrice(double price) {
        if (null != auctionId && null != bid && !lossSent) {
            lossSent = true;
            if (null != unityBidder) {
                unityBidder.b(null, new UnityBidEntry(bid, bid.getPrice(), bid.getBidderName()), auctionId);
            }
        }
    }

    public final void onShow() {
        if (null != auctionId && null != bid && !shownSent) {
            shownSent = true;
            if (null != unityBidder) {
                unityBidder.c(null, new UnityBidEntry(bid, bid.getPrice(), bid.getBidderName()), auctionId);
            }
        }
    }

    private void startLoad(String payload) {
        switch (adConfig.type) {
            case 3:
                BaseAd adController = new UnityBidInterstitialAd(context, this, payload);
                adController.setEcpm(getEcpm());
                bindBidAd(adController);
                AdDebugLog.log();
                break;
            default:
                listener.onAdLoadFailure(this, AdError2.createWithDefaultCode(this, "" + adConfig.type + "."));
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void loadAd() {
        if (TextUtils.isEmpty(placementId)) {
            AdLogger.error(AdTypeNames.getName(adType) + " " + AdPlatformNames.getName(platformId) + " placementId is null.");
            listener.onAdLoadFailure(this, AdError2.createWithDefaultCode(this, "placementId is null"));
            return;
        }
        if (!(context instanceof Activity)) {
            AdLogger.error(getLogTag() + " Activity context is null");
            listener.onAdLoadFailure(this, AdError2.createWithDefaultCode(this, "Activity context is null"));
            return;
        }

        if (!p.b(3).contains(adConfig.type)) {
            listener.onAdLoadFailure(this, AdError2.createWithDefaultCode(this, "" + adConfig.type + "."));
            return;
        }

        BidRequester.requestBid(this, new BidRequester.BidCallback() {
            @Override
            public void onBid(f_2 unityBidder, String auctionID, a bid) {
                UnityBidAd.this.unityBidder = unityBidder;
                UnityBidAd.this.auctionId = auctionID;
                UnityBidAd.this.bid = bid;

                // 该value 单位是分  cnt
                UnityBidAd.this.setEcpm(bid.getPrice() / 100);
                for (AdLoadListener listener : listeners) {
                    listener.onLoaded(UnityBidAd.this);
                }
                startLoad(bid.getPayload());
            }

            @Override
            public void onError(@NonNull String error) {
                listener.onAdLoadFailure(UnityBidAd.this, AdError2.createWithDefaultCode(UnityBidAd.this, error));
            }

        });
    }

    private void bindBidAd(@NonNull AdInfo adInfo) {
        AdInstance adInstance = null;
        if (adInfo instanceof AdInstance) {
            adInstance = (AdInstance) adInfo;
        }
        if (null != adInstance) {
            AdInstanceInfo instanceInfo = adInstance.getInstanceInfo();
            if (null != instanceInfo) {
                instanceInfo.update(adConfig.placementId, null, null);
            }
        }
    }
}
