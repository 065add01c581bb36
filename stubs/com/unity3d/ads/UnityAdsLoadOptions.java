// Stand-in for Unity Ads (not served by any registry here): a plain replacement with no network.
package com.unity3d.ads;

/** Load options; the ad markup is a bid's payload. */
public class UnityAdsLoadOptions {
    private String adMarkup;

    public void setAdMarkup(String adMarkup) {
        this.adMarkup = adMarkup;
    }

    public String getAdMarkup() {
        return adMarkup;
    }
}
