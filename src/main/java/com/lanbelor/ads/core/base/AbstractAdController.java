/*
 * Base of controllers whose identity is fixed from one BaseAdConfig at construction: platform,
 * step, type and both placement ids come from it. The price starts at the config price and can be
 * changed later, and a weight scales that price into eCPM and revenue.
 */
package com.lanbelor.ads.core.base;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.data.AdData;

/**
 * Base of every ad controller: its config, price and weight.
 */
public abstract class AbstractAdController implements AdInfo {

    @NonNull
    protected final BaseAdConfig adConfig;
    /**
     * The platform's placement id.
     */
    protected final String placementId;
    protected double price;
    /**
     * The default of 1 keeps eCPM equal to price until setWeight is called.
     */
    private double weight = 1;
    /**
     * The config entry this controller was made from.
     */
    public AdData mAdData;

    protected AbstractAdController(@NonNull BaseAdConfig config) {
        this.adConfig = config;
        this.placementId = config.platformPlacementId;
        this.price = config.price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    /**
     * The price scaled by the weight.
     */
    public double getEcpm() {
        // Example: a price of 2.0 with a weight of 0.5 gives 1.0.
        return price * weight;
    }

    /**
     * What one impression earns: eCPM / 1000.
     */
    public double getRevenue() {
        // Example: an eCPM of 1.0 gives 0.001 per impression.
        return getEcpm() / 1000;
    }

    @Override
    public int getPlatformId() {
        return adConfig.platformId;
    }

    @NonNull
    @Override
    public BaseAdConfig getAdConfig() {
        return adConfig;
    }

    @Override
    public int getStep() {
        return adConfig.step;
    }

    @Override
    public int getPriority() {
        // Same value as getStep: the config step also serves as priority.
        return adConfig.step;
    }

    @Override
    public String getAdId() {
        // Derived from the platform id; for example, 50001 gives "facebook", and two platform ids
        // can yield the same name.
        return AdPlatformNames.nameOf(getPlatformId());
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public String getPid() {
        return placementId;
    }

    @Override
    public String getAmberPlacementId() {
        return adConfig.amberPlacementId;
    }

    @Override
    public int getAdTypeId() {
        return adConfig.type;
    }

    @Override
    public String getPlacementName() {
        // The placement name is the config's placementId, while getPlacementId and getPid return
        // the platform placement id.
        return adConfig.placementId;
    }
}
