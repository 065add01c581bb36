package com.lanbelor.ads.consent;

/**
 * Keys the ad requests carry: the app id the SDK was started with.
 */
public final class AdKeyManager {
    private static final AdKeyManager INSTANCE = new AdKeyManager();
    private String appId;

    private AdKeyManager() {
    }

    public static AdKeyManager getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
