package com.lanbelor.ads.data;

import androidx.annotation.Nullable;

/**
 * One ad source of a placement in the ad config: platform, the platform's app and placement ids,
 * its eCPM and style.
 */
public class AdData {
    private int platform;
    private String appId;
    private String placementId;
    @Nullable
    private Double ecpm;
    private int adStyle;
    @Nullable
    private FlowAdData flowData;
    @Nullable
    private TestForceConfig testForceConfig;

    public AdData() {
    }

    public AdData(int platform, String appId, String placementId, @Nullable Double ecpm, int adStyle) {
        this.platform = platform;
        this.appId = appId;
        this.placementId = placementId;
        this.ecpm = ecpm;
        this.adStyle = adStyle;
    }

    public int getPlatform() {
        return platform;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * 0 when the config gives no eCPM.
     */
    public Double getEcpm() {
        return ecpm == null ? 0.0 : ecpm;
    }

    public int getAdStyle() {
        return adStyle;
    }

    @Nullable
    public FlowAdData getFlowData() {
        return flowData;
    }

    @Nullable
    public TestForceConfig getTestForceConfig() {
        return testForceConfig;
    }

    @Override
    public String toString() {
        return platform + ":" + placementId + "@" + ecpm;
    }
}
