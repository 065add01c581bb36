package com.lanbelor.ads.settings;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App ids of the ad platforms, by platform id, for platforms that start without one.
 */
public final class AdSettings {
    private static final AdSettings INSTANCE = new AdSettings();
    private final Map<Integer, String> appIds = new ConcurrentHashMap<>();

    private AdSettings() {
    }

    public static AdSettings getInstance() {
        return INSTANCE;
    }

    public void setAppId(int platformId, String appId) {
        appIds.put(platformId, appId);
    }

    @Nullable
    public String getAppId(int platformId) {
        return appIds.get(platformId);
    }
}
