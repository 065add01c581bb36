/*
 * Sends bidding analytics events for bidding ad controllers and keeps their baselines in shared
 * preferences. The first positive eCPM seen for a placement is stored as its baseline. Later bid
 * values, wins and impressions are sent as events whose value is the current eCPM divided by that
 * baseline, along with the placement's position in its chain and a counter number for the chain.
 * Every event goes through sendBidEvent. It sends nothing unless the user qualifies, the
 * controller is a FacebookBiddingAdapter, a baseline exists and the placement is found in the
 * chain.
 */
package com.lanbelor.ads.facebook.bidding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.controller.BaseAdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.report.env.AppInfo;
import com.lanbelor.ads.utils.AdEventTracker;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Scene: Bidding analysis
 * Store in sharePrefs
 *
 */
public final class BiddingAnalysis
{
    
    /**
     * Single shared instance; the constructor is private.
     */
    public static final BiddingAnalysis instance = new BiddingAnalysis();
    
    /**
     * In-process cache from chain key to its counter number, so each chain key takes a number from
     * the persisted counter at most once per process. Only getUniqueBidIndex uses it, under that
     * method's lock.
     */
    private static final Map<String, Integer> recordedBidCounts = new LinkedHashMap<>();
    
    private BiddingAnalysis()
    {
    }
    
    public void onRequestBid(AdController adController)
    {
        if (!shouldAnalyze(adController)) {
            return;
        }
        
        AdLogger.debug("BiddingAnalysis -> onRequestBid");
        // The request event is sent without a value field; see the check in sendBidEvent.
        sendBidEvent("lib_fb_bid_req", "onRequestBid", adController);
    }
    
    public void onBidOneShown(AdInfo ad)
    {
        AdController adController = AbstractAd.getOwnerController(ad);
        // No filter here; sendBidEvent checks the controller itself.
        sendBidEvent("lib_fb_bid_imp", "onBidOneShown", adController);
    }
    
    public void onBidWin(AdInfo ad)
    {
        AdController adController = AbstractAd.getOwnerController(ad);
        sendBidEvent("lib_fb_bid_win", "onBidWin", adController);
    }
    
    public void onBidValueGet(AdController adController)
    {
        if (!shouldAnalyze(adController)) {
            return;
        }
        
        // The first value for a placement becomes the baseline and sends no event; only later
        // values are reported against it.
        if (BiddingPrefsHolder.instance.isFirstBid(bidRecordId(adController))) {
            BiddingPrefsHolder.instance.saveFirstBid(adController);
        }
        else {
            sendBidEvent("lib_ad_fb_bid_value_normalization", "onBidValueGet", adController);
        }
    }
    
    @SuppressLint("MissingPermission")
    private void sendBidEvent(String event, String methodName, AdController adController)
    {
        if (!shouldAnalyze(adController)) {
            return;
        }
        AdLogger.debug("BiddingAnalysis -> " + methodName + ": sendEvent = " + event);
        
        // With no stored baseline nothing can be normalised, so no event is sent, including
        // requests made before the first bid value arrives.
        Double bidEcpm = BiddingPrefsHolder.instance.getFirstBidEcpm(bidRecordId(adController));
        if (bidEcpm == null) {
            return;
        }
        
        double firstEcpm = bidEcpm.doubleValue();
        BaseAdController baseAdController = (BaseAdController)adController;
        
        Iterable ownerControllers = baseAdController.getOwnerControllers();
        
        Iterator iterator = ownerControllers.iterator();
        Collection collectionIds = new ArrayList();
        
        // Keeps only owner controllers whose platform id is 50001, in chain order, so list
        // positions follow the chain.
        while (iterator.hasNext()) {
            Object element = iterator.next();
            AdController ownerController = (AdController)element;
            if (ownerController.getPlatformId() == 50001) {
                collectionIds.add(element);
            }
        }
        
        iterator = collectionIds.iterator();
        // The kept controllers are replaced by their placement ids, in the same order.
        collectionIds = new ArrayList(collectionIds.size());
        
        while (iterator.hasNext()) {
            Object element = iterator.next();
            
            String id = ((AdController)element).getPlacementId();
            collectionIds.add(id);
        }
        
        List placementIds = (List)collectionIds;
        // Example: ids [a, b, c] with this placement b give position 1, so unique_id becomes
        // chainKey-1; an id not in the list drops the event.
        int position = placementIds.indexOf(baseAdController.getPlacementId());
        if (position == -1) {
            return;
        }
        
        Bundle bundleData = new Bundle();
        BaseAdConfig adConfig = baseAdController.getAdConfig();
        
        AdManager adManager = (AdManager)baseAdController.getSource();
        // Counter number for this chain key, assigned the first time the key is seen in this
        // process.
        int lifeCount = BiddingPrefsHolder.instance.getUniqueBidIndex(adManager.getChainKey());
        
        if (!"lib_fb_bid_req".equals(event)) {
            // Example: an eCPM of 1.5 against a baseline of 3.0 sends 0.5. Baselines are stored
            // only when positive, so the divisor is above zero.
            bundleData.putDouble("value", getEcpm(adController) / firstEcpm);
        }
        bundleData.putString("placement_id", baseAdController.getPlacementId());
        String uniqueId = adManager.getChainKey() + '-' + position;
        bundleData.putString("unique_id", uniqueId);
        bundleData.putInt("life_count", lifeCount);
        bundleData.putString("unit_id", adConfig.amberPlacementId);
        bundleData.putString("conf_id", adConfig.placementId);
        bundleData.putString("ad_type", String.valueOf(adConfig.type));
        bundleData.putString("app_id", baseAdController.getAdConfig().amberAppId);
        bundleData.putString("load_method", String.valueOf(adConfig.loadMethod));
        bundleData.putString("net", NetworkUtil.getNetworkType(GlobalConfig.getInstance().getGlobalContext()));
        bundleData.putString("page", AppInfo.getPage());
        bundleData.putString("scene", adManager.getAmberPlacementId());
        bundleData.putString("version", AppInfo.getVersion());
        AdEventTracker.logEvent(event, bundleData, 4, false);
    }
    
    
    /**
     * Bids are recorded per placement; the key is the placement id's hash.
     */
    private static int bidRecordId(AdController adController)
    {
        // The record key is the hash of the placement id, so placement ids with equal hashes share
        // one baseline.
        return String.valueOf(adController.getPlacementId()).hashCode();
    }
    
    private boolean shouldAnalyze(AdController adController)
    {
        // The flag is set from isNewUser only while it is false; once stored as true it stays
        // true, so a user who qualified once keeps qualifying.
        if (!BiddingPrefsHolder.instance.isFitUser()) {
            boolean newUser = AmberAdSdkImpl.getInnerInstance().isNewUser();
            BiddingPrefsHolder.instance.setFitUser(newUser);
            if (!newUser) {
                return false;
            }
        }
        // Past the user check, only FacebookBiddingAdapter controllers are analysed.
        return adController instanceof FacebookBiddingAdapter;
    }
    
    
    private double getEcpm(AdController adController)
    {
        return ((BaseAdController)adController).getEcpm();
    }
    
    public static final class BiddingPrefsHolder
    {
        
        public static final BiddingPrefs instance = new BiddingPrefs();
        
        /**
         * Store by SharePrefs
         */
        public static final class BiddingPrefs
        {
            
            private BiddingPrefs()
            {
            }
            
            public final boolean isFitUser()
            {
                // Defaults to false, so the first check asks isNewUser.
                return getPrefs().getBoolean("_is_fit_user", false);
            }
            
            public final void setFitUser(boolean isFitUser)
            {
                getEditor().putBoolean("_is_fit_user", isFitUser).apply();
            }
            
            public final synchronized int getUniqueBidIndex(String uniqueId)
            {
                Integer knownIndex = BiddingAnalysis.recordedBidCounts.get(uniqueId);
                if (knownIndex == null) {
                    // First time this chain key is seen in the process: the persisted counter goes
                    // up and that number is kept for the key. Example: a stored 4 gives this key 5
                    // and stores 5, and the next new key gets 6; repeat calls for this key keep
                    // returning 5.
                    int newCount = getPrefs().getInt("_recorded_bid_count", 0) + 1;
                    knownIndex = newCount;
                    BiddingAnalysis.recordedBidCounts.put(uniqueId, knownIndex);
                    BiddingAnalysis.BiddingPrefsHolder.instance.getEditor().putInt("_recorded_bid_count", newCount).apply();
                    return newCount;
                }
                return knownIndex.intValue();
            }
            
            public final boolean isFirstBid(int placementId)
            {
                // A placement counts as first while no parseable baseline is stored for it.
                return getFirstBidEcpm(placementId) == null;
            }
            
            public final Double getFirstBidEcpm(int placementId)
            {
                String value = getPrefs().getString("_first_bid_info_" + placementId, null);
                if (value == null) {
                    return null;
                }
                try {
                    // A stored value that fails to parse is treated like no baseline.
                    return Double.valueOf(value);
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            
            public final void saveFirstBid(AdController adController)
            {
                AdLogger.debug((new StringBuilder())
                    .append("BiddingAnalysis -> onBidValueGet: isFirstBid = _first_bid_info_")
                    .append(bidRecordId(adController))
                    .append(",ecpm = ")
                    .append(BiddingAnalysis.instance.getEcpm(adController)).toString());
                
                // Zero or negative eCPMs are not stored, so the placement stays first and its next
                // value is tried as the baseline.
                if (BiddingAnalysis.instance.getEcpm(adController) > 0) {
                    this.getEditor().putString("_first_bid_info_" + bidRecordId(adController),
                        String.valueOf(BiddingAnalysis.instance.getEcpm(adController))).apply();
                }
            }
            
            private SharedPreferences.Editor getEditor()
            {
                return this.getPrefs().edit();
            }
            
            private SharedPreferences getPrefs()
            {
                // The preferences are fetched from the global context on each access; MODE_PRIVATE
                // keeps the file private to this app.
                return GlobalConfig.getInstance().getGlobalContext().getSharedPreferences("_lib_ad_sp_bidding_analysis", Context.MODE_PRIVATE);
            }
        }
        
    }
    
}
