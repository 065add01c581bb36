package com.lanbelor.ads.facebook.placement;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanbelor.ads.config.BaseAdConfig;

/**
 * Picks the Audience Network placement id an ad is created with.
 */
public final class FacebookPlacementFactory {

    private FacebookPlacementFactory() {
    }

    /**
     * A bid carries the placement id it was won for, which then replaces the configured one.
     */
    public static String buildPlacementId(@Nullable String placementId, @Nullable String bidPlacementId, @Nullable BaseAdConfig config) {
        return TextUtils.isEmpty(bidPlacementId) ? placementId : bidPlacementId;
    }
}
