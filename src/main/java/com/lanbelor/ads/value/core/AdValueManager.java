package com.lanbelor.ads.value.core;

import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.utils.AdLogger;

/**
 * Keeps the ad value the user has earned; set up by the SDK's init.
 */
public final class AdValueManager {
    private static final AdValueManager INSTANCE = new AdValueManager();
    private boolean initialized;
    /**
     * Revenue of the impressions seen in this process.
     */
    private double earned;

    private AdValueManager() {
    }

    public static AdValueManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (!initialized) {
            initialized = true;
            AdLogger.debug("AdValueManager initialized");
        }
    }

    /**
     * Adds what one impression of the ad earned (its eCPM / 1000).
     */
    public synchronized void onImpression(AbstractAd ad) {
        earned += ad.getController().getRevenue();
        AdLogger.debug("AdValueManager earned " + earned);
    }
}
