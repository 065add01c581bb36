/*
 * Supplies the AppLovin SDK's bid token to the TokenFetcher base, under the name
 * AppLovin-BidderTokenFetcher, using the SDK instance for the global app context.
 */
package com.lanbelor.ads.applovin.bidding;

import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.applovin.sdk.AppLovinSdk;
import com.lanbelor.ads.token.TokenFetcher;

/**
 * AppLovin平台bidding广告Token获取
 */
public class BidTokenFetcher extends TokenFetcher<String> {

    public BidTokenFetcher() {
        super("AppLovin-BidderTokenFetcher");
    }

    @Nullable
    @Override
    protected String fetchBidToken() {
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(GlobalConfig.getInstance().getGlobalContext());
        return appLovinSdk.getAdService().getBidToken();
    }
}
