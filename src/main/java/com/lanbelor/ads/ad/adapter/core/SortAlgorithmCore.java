package com.lanbelor.ads.ad.adapter.core;

import androidx.annotation.NonNull;

import com.lanbelor.ads.bidding.matcher.BiddingAdMatcher;
import com.lanbelor.ads.controller.AdController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ranks controllers by eCPM, highest first; equal eCPMs keep their order.
 */
public final class SortAlgorithmCore {
    private SortAlgorithmCore() {
    }

    @NonNull
    public static List<AdController> sort(@NonNull ArrayList<AdController> controllers) {
        Collections.sort(controllers, (a, b) -> Double.compare(
                BiddingAdMatcher.Companion.getEcpm(b), BiddingAdMatcher.Companion.getEcpm(a)));
        return controllers;
    }

    /**
     * The index before the first controller ranked below the given one.
     */
    public static int findInsertIndex(@NonNull List<AdController> sorted, @NonNull AdController controller) {
        double ecpm = BiddingAdMatcher.Companion.getEcpm(controller);
        for (int i = 0; i < sorted.size(); i++) {
            if (BiddingAdMatcher.Companion.getEcpm(sorted.get(i)) < ecpm) {
                return i;
            }
        }
        return sorted.size();
    }
}
