/*
 * Partitions a placement's ads for the group loaders. buildGroupSet keeps the ads that have a
 * placement id and pulls out the platform-50002 ones as tiers sorted by eCPM, highest first.
 * extractGroupA then takes every non-50002 ad plus the cheapest tier. splitGroupB takes what group
 * A left out, keeping only ads priced above the eCPM the controller reports. Group B therefore
 * depends on the group A list passed in and on the controller chosen after group A loads.
 */
package com.lanbelor.ads.loader.impl.group.dispatch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.bidding.matcher.BiddingAdMatcher;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.utils.AdLogger;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits a placement's ads into the groups the group strategies load. The AdMob (50002) sources
 * are its price tiers: group A holds every other source and the lowest tier, group B the tiers
 * priced above what group A loaded.
 */
public final class AdGroupUtil {
    public static final Companion Companion = new Companion();

    private AdGroupUtil() {
    }

    public static final class Companion {
        private Companion() {
        }

        @NonNull
        public AdGroupSet buildGroupSet(@NonNull List<AdData> ads) {
            List<AdData> filtered = new ArrayList<>();
            List<AdData> tiers = new ArrayList<>();
            for (AdData ad : ads) {
                if (!TextUtils.isEmpty(ad.getPlacementId())) {
                    filtered.add(ad);
                    if (ad.getPlatform() == 50002) {
                        tiers.add(ad);
                    }
                }
            }
            // Sorts in descending order, so the lowest tier is the last element. Tiers 1.0, 5.0,
            // 3.0 become 5.0, 3.0, 1.0.
            Collections.sort(tiers, (a, b) -> Double.compare(b.getEcpm(), a.getEcpm()));
            // The first list is kept as given, unfiltered. The other two are new lists.
            return new AdGroupSet(ads, filtered, tiers);
        }

        public void logGroupSet(String placementId, String groupSet) {
            AdLogger.debug("group set of " + placementId + ": " + groupSet);
        }

        @NonNull
        public List<AdData> extractGroupA(@NonNull AdGroupSet groupSet) {
            List<AdData> groupA = new ArrayList<>();
            // Compared by identity below, so only this one AdData object joins group A, even if
            // another tier has equal values.
            AdData lowestTier = groupSet.biddingAds.isEmpty() ? null
                    : groupSet.biddingAds.get(groupSet.biddingAds.size() - 1);
            for (AdData ad : groupSet.filteredAds) {
                if (ad.getPlatform() != 50002 || ad == lowestTier) {
                    groupA.add(ad);
                }
            }
            return groupA;
        }

        /**
         * The ads outside group A priced above the controller's eCPM; all of them without one.
         */
        @NonNull
        public List<AdData> splitGroupB(@NonNull AdGroupSet groupSet, @Nullable AdController controller,
                                        @NonNull List<AdData> groupA) {
            // Without a controller the floor is -1, so any ad with a non-negative eCPM passes.
            // With tiers 5.0, 3.0, 1.0 and a controller at 3.0, group A holds 1.0 and group B only
            // 5.0, since 3.0 is not strictly above the floor.
            double floor = controller == null ? -1 : BiddingAdMatcher.Companion.getEcpm(controller);
            List<AdData> groupB = new ArrayList<>();
            for (AdData ad : groupSet.filteredAds) {
                if (!groupA.contains(ad) && ad.getEcpm() > floor) {
                    groupB.add(ad);
                }
            }
            return groupB;
        }
    }

    public static final class AdGroupSet {
        private final List<AdData> ads;
        private final List<AdData> filteredAds;
        private final List<AdData> biddingAds;

        AdGroupSet(List<AdData> ads, List<AdData> filteredAds, List<AdData> biddingAds) {
            this.ads = ads;
            this.filteredAds = filteredAds;
            this.biddingAds = biddingAds;
        }

        @NonNull
        public List<AdData> getAds() {
            return ads;
        }

        /**
         * The ads with a placement id.
         */
        @NonNull
        public List<AdData> getFilteredAds() {
            return filteredAds;
        }

        /**
         * The AdMob price tiers, highest first.
         */
        @NonNull
        public List<AdData> getBiddingAds() {
            return biddingAds;
        }

        @NonNull
        @Override
        public String toString() {
            return "ads=" + ads + "\ntiers=" + biddingAds;
        }
    }
}
