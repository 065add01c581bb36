package com.lanbelor.ads.impression;

import androidx.annotation.Nullable;

/**
 * An ad that exposes its impression tracker, so its controller can tag the tracked events with
 * the bid (placement, session, payload) the ad was loaded for.
 */
public interface AdInstance {

    @Nullable
    ImpressionTracker getImpressionTracker();
}
