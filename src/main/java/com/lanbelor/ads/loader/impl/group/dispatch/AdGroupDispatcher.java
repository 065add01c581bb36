/*
 * Logs analytics events for one placement's group loading. refresh sends the eCPMs of the ads in
 * the current group. The report methods send a click, load, impression or failure event for an ad,
 * but only when its pid belongs to that group. The group is whatever setGroupAds last received, so
 * reports sent before it is set find an empty list and log nothing.
 */
package com.lanbelor.ads.loader.impl.group.dispatch;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.loader.impl.group.dispatch.AdGroupUtil.AdGroupSet;
import com.lanbelor.ads.utils.AdEventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the price tiers a placement loads and the events of the ads loaded from them.
 */
public final class AdGroupDispatcher {
    private final String placementId;
    private final AdGroupSet groupSet;
    private List<AdData> groupAds = new ArrayList<>();

    public AdGroupDispatcher(String placementId, @NonNull AdGroupSet groupSet) {
        this.placementId = placementId;
        this.groupSet = groupSet;
    }

    public void setGroupAds(@NonNull List<AdData> ads) {
        // Copies the list, so later changes to the caller's list do not alter what is reported.
        groupAds = new ArrayList<>(ads);
    }

    /**
     * Sends the tiers now in use.
     */
    public void refresh() {
        StringBuilder tiers = new StringBuilder();
        for (AdData ad : groupAds) {
            // Joins the eCPMs with commas and no leading comma. Ads of 5.0 and 3.0 give "5.0,3.0",
            // and an empty group gives an empty string.
            tiers.append(tiers.length() == 0 ? "" : ",").append(ad.getEcpm());
        }
        Bundle bundle = new Bundle();
        bundle.putString("ads_pid", placementId);
        bundle.putString("tiers", tiers.toString());
        // Counts every ad the group set was built from, including those without a placement id.
        bundle.putInt("total", groupSet.getAds().size());
        AdEventTracker.logEvent("ad_group_tiers", bundle, 0, false);
    }

    private void report(String name, AdInfo ad) {
        if (ad == null) {
            return;
        }
        for (AdData data : groupAds) {
            // Stops at the first group ad with this pid and takes its eCPM. A pid outside the
            // group logs nothing.
            if (data.getPlacementId().equals(ad.getPid())) {
                Bundle bundle = new Bundle();
                bundle.putString("ads_pid", placementId);
                bundle.putString("pid", ad.getPid());
                bundle.putDouble("ecpm", data.getEcpm());
                AdEventTracker.logEvent(name, bundle, 0, false);
                return;
            }
        }
    }

    public void reportClick(AdInfo ad) {
        report("ad_group_click", ad);
    }

    public void reportLoad(AdInfo ad) {
        report("ad_group_load", ad);
    }

    public void reportImpression(AdInfo ad) {
        report("ad_group_impression", ad);
    }

    public void reportFailure(AdInfo ad, AdError2<AdInfo> error) {
        report("ad_group_failure", ad);
    }
}
