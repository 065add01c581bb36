package com.lanbelor.ads.analytics.viewability;

import android.view.View;

/**
 * What counts as viewable for one tracked view, and what to do when it is.
 */
public interface ViewabilityListener {
    int getMinViewableMillis();

    int getMinViewablePercent();

    void onViewChanged(View view);

    void onViewable();

    /**
     * False stops tracking after the first viewable report.
     */
    boolean isRepeatable();
}
