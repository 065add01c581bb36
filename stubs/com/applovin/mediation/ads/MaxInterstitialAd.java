// Stand-in for the AppLovin MAX SDK (not served by any registry here): a plain replacement with no network.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final StubMaxAd.Unit unit;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        unit = new StubMaxAd.Unit(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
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
        unit.show(null);
    }

    public void destroy() {
        unit.listener = null;
        unit.loaded = null;
    }
}
