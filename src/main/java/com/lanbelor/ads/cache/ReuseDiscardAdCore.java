/*
 * Keeps loaded ads in one shared static priority queue so that later requests can reuse them
 * instead of loading again. put adds an ad and prunes entries older than 30 minutes. pollCachedAd
 * hands out the best fresh entry to managers of ad type 3 and destroys any stale entries it meets
 * on the way. hasCachedAds prunes, then reports whether anything is left. The order comes from
 * CachedEntry.compareTo, which looks up owner controllers and revenue on every comparison. In test
 * mode put does nothing and pollCachedAd returns null.
 */
package com.lanbelor.ads.cache;

import android.os.Bundle;
import android.os.SystemClock;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.controller.BaseAdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.store.AdCacheStore;
import com.lanbelor.ads.test.TestConfig;
import com.lanbelor.ads.utils.AdEventTracker;
import com.lanbelor.ads.utils.AdLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;

public final class ReuseDiscardAdCore {

    /**
     * Pairs a cached ad with the timestamp it carried when it entered the cache; the timestamp
     * drives both freshness and tie-breaking.
     */
    private static final class CachedEntry implements Comparable<CachedEntry> {
        private final CachedAd ad;
        private final long cachedAt;

        public CachedEntry(CachedAd ad) {
            this.ad = ad;
            // The cast requires every cached ad to be an AbstractAd.
            this.cachedAt = ((AbstractAd) ad).getTimestamp();
        }

        /**
         * Revenue of the ad's owning controller; the cast requires that controller to be a
         * BaseAdController.
         */
        private final double getRevenue(AdInfo target) {
            return ((BaseAdController) AbstractAd.getOwnerController(target)).getRevenue();
        }

        // Position of the ad's pid among the pids of its owner controllers.
        private final int getOwnerRank(AdInfo target) {
            List<AdController> controllers = BaseAdController.ownerControllersOf(target);
            ArrayList<String> pids = new ArrayList<>(controllers.size());
            for (AdController controller : controllers) {
                pids.add(controller.getPid());
            }

            // indexOf gives -1 when no owner controller has this pid, so such an ad sorts ahead of
            // every ad with a rank.
            return pids.indexOf(((AbstractAd) target).getPid());
        }

        /**
         * The queue head is the smallest entry: a lower owner rank comes first, then, on equal
         * ranks, the higher revenue, then the earlier cachedAt. For example, ranks 0 and 1 put
         * rank 0 first whatever the revenue, and at equal rank a revenue of 0.5 beats 0.2.
         */
        @Override
        public int compareTo(CachedEntry other) {
            int result;
            int othersRank, myRank;
            if ((othersRank = this.getOwnerRank(other.ad)) < (myRank = this.getOwnerRank(this.ad))) {
                result = 1;
            } else if (othersRank <= myRank) {
                final double othersReward = this.getRevenue(other.ad);
                final double myReward = this.getRevenue(this.ad);
                if (othersReward > myReward) {
                    result = 1;
                } else if (othersReward < myReward) {
                    result = -1;
                } else if (other.cachedAt < this.cachedAt) {
                    result = 1;
                } else {
                    result = other.cachedAt > this.cachedAt ? -1 : 0;
                }
            } else {
                result = -1;
            }

            return result;
        }

        /**
         * Age is measured against SystemClock.elapsedRealtime, so the ad timestamp must come from
         * that clock; toMinutes drops any partial minute.
         */
        public final long getAgeMinutes() {
            return TimeUnit.MILLISECONDS.toMinutes(SystemClock.elapsedRealtime() - this.cachedAt);
        }

        public final CachedAd getAd() {
            return this.ad;
        }

        /**
         * An age of 30 min 59 s truncates to 30 and still counts as fresh; 31 minutes is stale.
         */
        public final boolean isFresh() {
            return this.getAgeMinutes() <= 30L;
        }
    }

    /**
     * Static and shared by every caller of instance.
     */
    private static final PriorityQueue<CachedEntry> cachedAds = new PriorityQueue<>();
    public static final ReuseDiscardAdCore instance;

    private ReuseDiscardAdCore() {
    }

    /**
     * Collects first and removes afterwards, because removing from the queue while iterating it
     * would break its fail-fast iterator.
     */
    private final void discardInvalid() {
        ArrayList<CachedEntry> staleEntries = new ArrayList<>();
        for (CachedEntry entry : cachedAds) {
            if (!entry.isFresh()) {
                staleEntries.add(entry);
            }
        }

        for (CachedEntry entry : staleEntries) {
            cachedAds.remove(entry);
            CachedAd staleAd = entry.getAd();
            // Pruned ads go to AdCacheStore.discard, whereas pollCachedAd destroys stale ads
            // directly.
            AdCacheStore.getInstance().discard(staleAd, 1);
            AdLogger.debug("ReuseDiscardAdCore removed invalid: current cached " + cachedAds.size() + "; ad: " + staleAd);
        }
    }

    /**
     * Does nothing in test mode. The ad is added only when the initial config has the cache
     * enabled and it is a CachedAd. Stale entries are pruned even when nothing was added.
     */
    public final void put(AdInfo ad) {
        if (TestConfig.getInstance().isTestMode()) {
            return;
        }
        AmberAdSdk.InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        if (initialConfig != null && initialConfig.isCacheEnabled() && ad instanceof CachedAd) {
            final CachedAd cachedAd = (CachedAd) ad;
            // CachedEntry casts to AbstractAd, so an ad that is not one throws ClassCastException
            // here.
            cachedAds.add(new CachedEntry(cachedAd));
            Bundle bundle = new Bundle();
            bundle.putString("ads_pid", cachedAd.getAmberPlacementId());
            bundle.putString("pid", cachedAd.getPid());
            AdEventTracker.logEvent("ad_cache_put", bundle, 0, false);
            AdLogger.debug("ReuseDiscardAdCore put " + cachedAd.getAmberPlacementId() + "," + cachedAd.getPid() + ",total cached " + cachedAds.size());
        }

        this.discardInvalid();
    }

    public final CachedAd pollCachedAd(AdManager adManager) {
        if (TestConfig.getInstance().isTestMode()) {
            return null;
        }
        // A null manager, or one whose ad type is not 3, gets null and leaves the queue untouched.
        if (!(adManager != null && adManager.getAdType() == 3)) {
            return null;
        }
        String amberPlacementId = adManager.getAmberPlacementId();
        Bundle bundle = new Bundle();
        bundle.putString("ads_pid", amberPlacementId);
        // hit starts as false and is overwritten on success, so one bundle serves both the hit
        // event and the miss event.
        bundle.putString("hit", "false");
        while (true) {
            // poll removes the head, so a returned ad is no longer held by the cache.
            CachedEntry entry = cachedAds.poll();
            if (entry == null) {
                break;
            }

            if (entry.isFresh()) {
                CachedAd ad = entry.getAd();
                bundle.putString("hit", "true");
                bundle.putString("pid", ad.getPid());
                AdEventTracker.logEvent("ad_cache_get", bundle, 0, false);
                AdLogger.debug("ReuseDiscardAdCore hit success " + amberPlacementId + "," + ad.getPid());
                return ad;
            }

            // Stale entries are destroyed and dropped, and the loop continues until it finds a
            // fresh entry or empties the queue.
            AdDestroyable staleAd = entry.getAd();
            if (staleAd != null) {
                staleAd.destroy();
            }
        }
        AdEventTracker.logEvent("ad_cache_get", bundle, 0, false);
        AdLogger.debug("ReuseDiscardAdCore hit failure " + amberPlacementId);
        return null;
    }

    public final boolean hasCachedAds() {
        // Pruning first means only entries 30 minutes old or younger count.
        this.discardInvalid();
        return !cachedAds.isEmpty();
    }

    static {
        // Created in the static initializer, together with the static queue.
        instance = new ReuseDiscardAdCore();
    }
}
