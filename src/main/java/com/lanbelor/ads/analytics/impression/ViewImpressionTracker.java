/*
 * Wraps a ViewabilityTracker with fixed limits of 50% and 1000 ms and reports the ad as shown to
 * the interaction listener when the view passes them.
 */
package com.lanbelor.ads.analytics.impression;

import android.view.View;

import androidx.annotation.NonNull;

import com.lanbelor.ads.analytics.viewability.ViewabilityListener;
import com.lanbelor.ads.analytics.viewability.ViewabilityTracker;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.core.ad.AbstractAd;

/**
 * Reports one impression of an ad view once half of it has been on screen for a second.
 */
public final class ViewImpressionTracker<T extends AdInfo> {
    private final T ad;
    private final AbstractAd.InteractionListener listener;

    public ViewImpressionTracker(@NonNull T ad, @NonNull AbstractAd.InteractionListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public void track(View view) {
        // Each call starts a new tracker, so calling track twice on one view can report the
        // impression twice.
        new ViewabilityTracker(view.getContext()).track(view, new ViewabilityListener() {
            @Override
            public int getMinViewableMillis() {
                return 1000;
            }

            @Override
            public int getMinViewablePercent() {
                return 50;
            }

            // View changes are not used here.
            @Override
            public void onViewChanged(View v) {
            }

            @Override
            public void onViewable() {
                listener.onAdShown(ad);
            }

            // Not repeatable, so one track call reports at most one impression.
            @Override
            public boolean isRepeatable() {
                return false;
            }
        });
    }
}
