/*
 * Sends named analytics events for one controller, tagged with its placements and platform.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanbelor.ads.controller.BaseAdController;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.utils.AdEventTracker;

import java.lang.ref.WeakReference;

/**
 * Events of one controller, sent with its placement and platform.
 */
public class AdAnalytics {
    private final BaseAdController controller;
    /**
     * The context is held weakly, so the analytics object does not keep the context alive.
     */
    private final WeakReference<Context> contextRef;
    private AdData adData;

    public AdAnalytics(@NonNull BaseAdController controller, @NonNull WeakReference<Context> contextRef) {
        this.controller = controller;
        this.contextRef = contextRef;
    }

    public void setAdData(AdData adData) {
        this.adData = adData;
    }

    public void logEvent(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("ads_pid", controller.getAmberPlacementId());
        // Once ad data is set, its placement id takes the place of the controller's pid.
        bundle.putString("pid", adData != null ? adData.getPlacementId() : controller.getPid());
        bundle.putInt("platform", controller.getPlatformId());
        AdEventTracker.logEvent(name, bundle, 0, false);
    }
}
