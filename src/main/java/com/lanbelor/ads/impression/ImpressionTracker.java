package com.lanbelor.ads.impression;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.cache2.AdPreferences;
import com.lanbelor.ads.utils.AdLogger;

/**
 * Records the impressions and clicks of one ad in the SDK's timestamp lists.
 */
public class ImpressionTracker {
    private final Context context;
    private final AdInfo ad;

    public ImpressionTracker(@NonNull Context context, @NonNull AdInfo ad) {
        this.context = context;
        this.ad = ad;
    }

    /**
     * The bid the ad was loaded for: its placement, and the auction's session and payload ids.
     */
    private String bidPlacementId;
    private String sessionId;
    private String payloadId;

    public void trackImpression() {
        AdPreferences.addImpressionTimestamp(context);
        if (bidPlacementId != null) {
            AdLogger.debug("bid impression: " + bidPlacementId + " session=" + sessionId + " payload=" + payloadId);
        }
    }

    /**
     * Tags the ad's later impressions with the bid it was loaded for.
     */
    public void track(String placementId, String sessionId, String payloadId) {
        this.bidPlacementId = placementId;
        this.sessionId = sessionId;
        this.payloadId = payloadId;
    }

    public void trackClick() {
        AdPreferences.addClickTimestamp(context);
    }
}
