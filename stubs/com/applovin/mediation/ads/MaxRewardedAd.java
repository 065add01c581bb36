// Stand-in for the AppLovin MAX SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

/** One rewarded ad per unit id; show plays the video and rewards the user before it hides. */
public class MaxRewardedAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private final StubMaxAd.Unit unit;
    private MaxRewardedAdListener listener;

    private MaxRewardedAd(String adUnitId) {
        unit = new StubMaxAd.Unit(adUnitId, MaxAdFormat.REWARDED);
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
        unit.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        unit.extraParameters.put(key, value);
    }

    public void loadAd() {
        unit.load(null);
    }

    public boolean isReady() {
        return unit.loaded != null;
    }

    public void showAd() {
        final MaxRewardedAdListener l = listener;
        // No video plays: started, completed and a fixed reward of 1 are reported together,
        // whereas the MAX SDK reports them as the user watches the ad.
        unit.show(ad -> {
            if (l == null) {
                return;
            }
            l.onRewardedVideoStarted(ad);
            l.onRewardedVideoCompleted(ad);
            l.onUserRewarded(ad, new MaxReward() {
                @Override
                public String getLabel() {
                    return "reward";
                }

                @Override
                public int getAmount() {
                    return 1;
                }
            });
        });
    }

    public void destroy() {
        unit.listener = null;
        unit.loaded = null;
    }
}
