/*
 * load first tries a cached interstitial. Otherwise it fetches the placement's ControllerData
 * (which the test hooks may replace), has the scheduler initialize its platforms, then picks a
 * bidding, two-group or waterfall loader. Loaders report back through loadHolder: the first
 * success wins via deliver, and failures pass through fail. Show events pass through eventListener
 * to the provider. destroy blocks every later load, start and delivery, while cancel only stops
 * the running loader.
 */
package com.lanbelor.ads.core.manager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.bidding.BiddingSupport;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.cache.CacheRefill;
import com.lanbelor.ads.cache.CachedAd;
import com.lanbelor.ads.cache.ReuseDiscardAdCore;
import com.lanbelor.ads.cache2.CacheManagerConfig;
import com.lanbelor.ads.cache2.SpaceViewManager;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.controller.BaseAdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.core.listener.AdEventListener;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.core.listener.provider.NativeProvider;
import com.lanbelor.ads.core.listener.provider.RewardedProvider;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.AdRequestData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.loader.group.BiddingStrategy;
import com.lanbelor.ads.loader.group.DualGroupStrategy;
import com.lanbelor.ads.loader2.IAdLoader;
import com.lanbelor.ads.network.NetworkManager;
import com.lanbelor.ads.test.TestManager;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.utils.TaskScheduler;
import com.lanbelor.ads.waterfall.WaterfallLoader;
import com.lanbelor.ads.weight.ContentRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Owns the load cycle of one app placement: reads the placement's config, initializes the
 * platforms it uses, builds its controllers and loads them with the load method the config
 * names, then reports the ad and its events to the listener.
 */
public abstract class AdManager implements CacheManagerConfig {

    @NonNull
    protected final Context context;
    private final int adType;
    @NonNull
    private final String amberAppId;
    @NonNull
    private final String amberPlacementId;
    @NonNull
    protected final NativeProvider listener;
    @Nullable
    protected ContentRequest contentRequest;
    @Nullable
    private int[] adStyles;
    /**
     * Receives this manager; getExtraInfo reads its name from it.
     */
    private final MutableConfig mutableConfig = new MutableConfig(this);
    @NonNull
    protected final Helper helper = new Helper();
    @Nullable
    private IAdLoader<AdInfo> loader;
    /**
     * Set only by deliver and cleared at the start of each load, so isLoaded is true from the
     * first delivery until the next load.
     */
    @Nullable
    private AdInfo loadedAd;
    @Nullable
    private ControllerData controllerData;
    /**
     * Set by the first deliver of a load; after that, later deliveries and failures are ignored
     * until load clears it.
     */
    private boolean delivered;
    /**
     * Set only by destroy and never cleared, so a destroyed manager stays inert.
     */
    private boolean destroyed;

    private final AdLoadListener<AdInfo> loadHolder = new AdLoadListener<AdInfo>() {
        @Override
        public void onAdLoaded(@NonNull AdInfo ad) {
            // Every loader success goes through deliver, so only the first ad loaded in a load
            // reaches the provider.
            deliver(ad);
        }

        @Override
        public void onAdLoadFailed(@NonNull AdInfo ad, @NonNull AdError2<AdInfo> error) {
            fail(error);
        }
    };

    private final AdEventListener<AdInfo> eventListener = new AdEventListener<AdInfo>() {
        @Override
        public void onAdShown(@NonNull AdInfo ad) {
            listener.onAdShown(ad);
        }

        @Override
        public void onAdClicked(@NonNull AdInfo ad) {
            listener.onAdClicked(ad);
        }

        @Override
        public void onAdClosed(@NonNull AdInfo ad) {
            listener.onAdClosed(ad);
        }

        @Override
        public void onAdShowFailed(@NonNull AdInfo ad, @NonNull AdError2 error) {
            // Show failures are only logged; the provider interface has no show-failed callback.
            AdLogger.warn("show failed " + ad.getPid() + ": " + error.getErrorMsg());
        }
    };

    public AdManager(@NonNull Context context, int adType, @NonNull String appId, @NonNull String unitId,
                     @NonNull NativeProvider listener) {
        this.context = context;
        this.adType = adType;
        this.amberAppId = appId;
        this.amberPlacementId = unitId;
        this.listener = listener;
    }

    /**
     * The renderer a controller reports its load to: the holder, through the test hooks.
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public static <T extends AdInfo> AdLoadListener<T> toRenderer(@NonNull AdLoadListener<T> holder) {
        // The double casts let one test-hook method serve any ad type; whatever the hooks wrap
        // comes back typed as the caller's listener.
        return (AdLoadListener<T>) (AdLoadListener<?>) TestManager.createInLoadListenerProxy(
                (AdLoadListener<AdInfo>) (AdLoadListener<?>) holder);
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    public int getAdType() {
        return adType;
    }

    @NonNull
    @Override
    public String getAmberAppId() {
        return amberAppId;
    }

    @NonNull
    @Override
    public String getAmberPlacementId() {
        return amberPlacementId;
    }

    /**
     * The scene or name the app gave this placement.
     */
    @Nullable
    public String getExtraInfo() {
        return mutableConfig.getName();
    }

    @Nullable
    @Override
    public ContentRequest getAdConfig() {
        return contentRequest;
    }

    public void setAdConfig(@Nullable ContentRequest contentRequest) {
        this.contentRequest = contentRequest;
    }

    @Nullable
    @Override
    public int[] getAdStyles() {
        return adStyles;
    }

    public void setAdStyles(@Nullable int[] adStyles) {
        this.adStyles = adStyles;
    }

    @NonNull
    @Override
    public MutableConfig getMutableConfig() {
        return mutableConfig;
    }

    /**
     * Tells this manager's loads apart from those of other managers of the same placement.
     */
    @NonNull
    public String getChainKey() {
        // The identity hash in hex separates managers of one placement; for example, placement
        // "p1" gives a key like "p1#1b6d3586".
        return amberPlacementId + "#" + Integer.toHexString(System.identityHashCode(this));
    }

    public int getSpaceType() {
        return 0;
    }

    public void setLoader(@Nullable IAdLoader<AdInfo> loader) {
        this.loader = loader;
    }

    @Override
    public boolean isLoaded() {
        return loadedAd != null;
    }

    @Override
    public void requestAd() {
        load();
    }

    /**
     * Serves a fresh cached interstitial when there is one (not for the refill chain itself),
     * otherwise loads the placement from its config.
     */
    public void load() {
        if (destroyed) {
            return;
        }
        // Clearing both first makes a reloaded manager report not loaded and accept one new
        // delivery.
        loadedAd = null;
        delivered = false;
        // The key is per manager, so only a chain started under this manager's key blocks cache
        // reuse.
        if (!CacheRefill.hasChain(getChainKey())) {
            CachedAd cached = ReuseDiscardAdCore.instance.pollCachedAd(this);
            if (cached != null) {
                // The cached ad's controller gets this manager's eventListener, so its show events
                // reach this manager's provider.
                AbstractAd.getOwnerController(cached).setListener(eventListener);
                deliver(cached);
                return;
            }
        }
        AdRequestData config = NetworkManager.getInstance().getAdConfig(context);
        // The test hooks may replace or supply the placement's data; with no stored config, the
        // lookup passes null and the hooks alone decide.
        ControllerData data = TestManager.tryOverrideControllerData(amberPlacementId,
                config == null ? null : config.find(amberPlacementId));
        // A missing entry, a null ad list and an empty list all end in one "no_ad_config" failure,
        // and no platform is initialized.
        if (data == null || data.getAdList() == null || data.getAdList().isEmpty()) {
            fail(AdError2.createMessageOnly("no_ad_config"));
            return;
        }
        final ControllerData placementData = data;
        // startLoad is handed to initPlatforms as a callback, so loading begins whenever the
        // scheduler invokes it, not here.
        TaskScheduler.getInstance().initPlatforms(context, data.getAdList(), () -> startLoad(placementData));
    }

    private void startLoad(@NonNull ControllerData data) {
        // Checked again because the manager may have been destroyed between load and the callback.
        if (destroyed) {
            return;
        }
        // Kept so that deliver can pass the ad list to onAdsLoaded.
        controllerData = data;
        IAdLoader<AdInfo> adLoader;
        // Example: method 2 picks bidding, 3 picks the two-group strategy, and 1 or any other
        // value picks the waterfall.
        int loadMethod = data.getLoadMethod();
        if (BiddingSupport.getInstance().isBiddingLoadMethod(loadMethod)) {
            adLoader = new BiddingStrategy(this, loadHolder, eventListener, data);
        } else if (loadMethod == BiddingSupport.LOAD_METHOD_GROUP) {
            adLoader = new DualGroupStrategy(this, loadHolder, eventListener, data);
        } else {
            // Only the waterfall gets its controllers built here; the bidding and group strategies
            // receive the raw data.
            List<AdController> controllers = createControllers(data);
            // This happens when every listed ad failed in the factory or was not a
            // BaseAdController.
            if (controllers.isEmpty()) {
                fail(AdError2.createMessageOnly("no_ad_controller"));
                return;
            }
            adLoader = new WaterfallLoader(this, loadHolder, eventListener, data, controllers);
        }
        // Stored before starting so that cancelLoad can stop this loader.
        setLoader(adLoader);
        adLoader.notifyListeners();
        adLoader.start();
    }

    /**
     * One controller per ad the factory can make; all of them share one owner list.
     */
    @NonNull
    public List<AdController> createControllers(@NonNull ControllerData data) {
        List<AdController> controllers = new ArrayList<>();
        for (AdData ad : data.getAdList()) {
            AdController controller;
            try {
                // The step is the count of controllers kept so far, so skipped ads leave no gaps.
                // With ads A, B, C where B throws, A gets step 0 and C gets step 1.
                controller = createController(this, controllers.size(), data, ad);
            } catch (AdException e) {
                // A factory failure skips only that ad; the rest still get controllers.
                AdLogger.warn("no controller for " + ad + ": " + e.getMessage());
                continue;
            }
            // A controller that isn't a BaseAdController is dropped without a log. Each kept one
            // is handed the same list object, which keeps growing as later ads are added.
            if (controller instanceof BaseAdController) {
                ((BaseAdController) controller).mAdData = ad;
                controllers.add(controller);
                ((BaseAdController) controller).setOwnerControllers(controllers);
            }
        }
        return controllers;
    }

    private void deliver(@NonNull AdInfo ad) {
        // Once one ad is delivered, every other success and failure of the same load is dropped.
        if (delivered || destroyed) {
            return;
        }
        delivered = true;
        loadedAd = ad;
        // Null only when no loader has started on this manager, as when the first load is served
        // from the cache; then onAdsLoaded is skipped.
        if (controllerData != null) {
            onAdsLoaded(controllerData.getAdList());
        }
        listener.onAdLoaded(ad);
    }

    private void fail(@NonNull AdError2 error) {
        // fail doesn't set delivered, so each failure of a load reaches the provider, and a later
        // success can still follow.
        if (delivered || destroyed) {
            return;
        }
        AdLogger.info("load failed " + amberPlacementId + ": " + error.getErrorMsg());
        listener.onError(error);
    }

    /**
     * Called by createControllers once per listed ad, with that ad's step; throwing AdException
     * skips that ad.
     */
    public abstract AdController createController(@NonNull AdManager manager, int step,
                                                  @NonNull ControllerData controllerData,
                                                  @NonNull AdData data) throws AdException;

    /**
     * Called with the placement's ads once one of them is loaded, before the listener hears of it.
     */
    protected void onAdsLoaded(@NonNull List<AdData> list) {
    }

    /**
     * Returns true at the first match, and false for an empty list.
     */
    protected boolean hasMatchingAd(@NonNull List<AdData> list, @NonNull Predicate<AdData> predicate) {
        for (AdData data : list) {
            if (predicate.test(data)) {
                return true;
            }
        }
        return false;
    }

    public void cancel() {
        // Unlike destroy, this leaves the manager usable, so a later load can start again.
        helper.cancelLoad();
    }

    @Override
    public void destroy() {
        // Set before the loader stops, so callbacks arriving during the stop are ignored by
        // deliver and fail.
        destroyed = true;
        helper.cancelLoad();
    }

    /**
     * Work the subclasses hand back to the manager.
     */
    public final class Helper {
        public void cancelLoad() {
            // The loader is null before any start and after a previous cancel, so repeated calls
            // do nothing.
            if (loader != null) {
                loader.stop();
                loader = null;
            }
        }

        public void onSpaceViewInflated(@NonNull SpaceViewManager manager) {
            // Only space-slot providers get the warning; a plain NativeProvider never hears of the
            // inflation.
            if (listener instanceof RewardedProvider) {
                ((RewardedProvider) listener).onWarning(manager);
            }
        }
    }
}
