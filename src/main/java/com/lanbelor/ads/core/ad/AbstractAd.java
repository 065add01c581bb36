/*
 * An ad object wrapping what one controller loaded. Identity questions (platform, ids, step,
 * priority, placement names, extra info) are answered by the owner controller, and load and show
 * events go to that controller's renderer and event listener through the two inner listeners.
 * Subclasses therefore report progress without knowing who listens. The class adds its own
 * creation time, a price of its own, and a one-shot destroy that runs release once.
 */
package com.lanbelor.ads.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.analytics.AdAnalytics;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.controller.BaseAdController;
import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.core.base.ad.ability.AdLoadable;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.loader.AnalyticsProvider;
import com.lanbelor.ads.utils.AdLogger;

/**
 * Base of one ad object. It belongs to the controller that loaded it and describes itself
 * through that controller's config.
 */
public abstract class AbstractAd implements AdInfo, AdLoadable, AdDestroyable, AnalyticsProvider {

    @NonNull
    protected final Context context;
    @NonNull
    protected final AdController ownerController;
    @NonNull
    protected final BaseAdConfig mAdConfig;
    /**
     * Each inner instance is bound to this ad, so its callbacks go to this ad's owner controller.
     */
    @NonNull
    protected final InteractionListener mInteractionListener = new InteractionListener();
    /**
     * Hands the ad's load events to its controller's renderer.
     */
    @NonNull
    protected final AdLoadListener<AdInfo> loadListener = new AdLoadListener<AdInfo>() {
        @Override
        public void onAdLoadStarted(@NonNull AdInfo ad) {
            // The renderer is fetched from the controller on every event rather than kept, so the
            // one current at event time is used.
            ownerController.getRenderer().onAdLoadStarted(ad);
        }

        @Override
        public void onAdLoaded(@NonNull AdInfo ad) {
            ownerController.getRenderer().onAdLoaded(ad);
        }

        @Override
        public void onAdReady(@NonNull AdInfo ad) {
            ownerController.getRenderer().onAdReady(ad);
        }

        @Override
        public void onAdLoadFailed(@NonNull AdInfo ad, @NonNull AdError2<AdInfo> error) {
            ownerController.getRenderer().onAdLoadFailed(ad, error);
        }
    };
    /**
     * Creation time on the elapsedRealtime clock.
     */
    private final long timestamp = SystemClock.elapsedRealtime();
    /**
     * Volatile, so a destroy on one thread is seen by isDestroyed on another.
     */
    private volatile boolean destroyed;
    /**
     * What the network says this ad is worth (eCPM), once it knows.
     */
    private double price;

    /**
     * The config is taken from the controller once, here, and getAdConfig returns that reference
     * from then on.
     */
    protected AbstractAd(@NonNull Context context, @NonNull AdController controller) {
        this.context = context;
        this.ownerController = controller;
        this.mAdConfig = controller.getAdConfig();
    }

    @NonNull
    public static Context getAppContext() {
        // The process-wide context from GlobalConfig, which need not be the context this ad was
        // built with.
        return GlobalConfig.getInstance().getGlobalContext();
    }

    /**
     * The controller that loaded the ad; a controller is its own owner.
     */
    @NonNull
    public static AdController getOwnerController(@NonNull AdInfo ad) {
        // Lets a caller holding either an ad or a controller reach the controller. Any AdInfo that
        // is neither an AbstractAd nor an AdController makes the cast throw ClassCastException.
        return ad instanceof AbstractAd ? ((AbstractAd) ad).ownerController : (AdController) ad;
    }

    @NonNull
    public AdController getOwnerController() {
        return ownerController;
    }

    @NonNull
    public BaseAdController getController() {
        // Casts the owner, so it needs the owner to be a BaseAdController; getAnalytics depends on
        // this.
        return (BaseAdController) ownerController;
    }

    @NonNull
    @Override
    public AdAnalytics getAnalytics() {
        return getController().getAnalytics();
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Starts at 0.0 and is stored on this ad, not on the controller; only setPrice changes it.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public int getPlatformId() {
        return ownerController.getPlatformId();
    }

    @NonNull
    @Override
    public BaseAdConfig getAdConfig() {
        return mAdConfig;
    }

    @Nullable
    @Override
    public String getExtraInfo() {
        return ownerController.getExtraInfo();
    }

    @Override
    public int getStep() {
        return ownerController.getStep();
    }

    @Override
    public int getPriority() {
        return ownerController.getPriority();
    }

    @Override
    public String getAdId() {
        return ownerController.getAdId();
    }

    @Override
    public String getPlacementId() {
        return ownerController.getPlacementId();
    }

    @Override
    public String getPid() {
        return ownerController.getPid();
    }

    @Override
    public String getAmberPlacementId() {
        return ownerController.getAmberPlacementId();
    }

    @Override
    public int getAdTypeId() {
        return ownerController.getAdTypeId();
    }

    @Override
    public String getPlacementName() {
        return ownerController.getPlacementName();
    }

    @Override
    public boolean isReady() {
        // Base answer is false, so an ad class that doesn't override this is never ready to show.
        return false;
    }

    /**
     * Called with the activity the ad is to be shown over.
     */
    public void onActivityResume(@NonNull Activity activity) {
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /**
     * Frees what the subclass holds; called once by destroy.
     */
    protected void release() {
    }

    /**
     * Sets the flag without calling release; being final, subclasses can't change what it does.
     */
    protected final void markDestroyed() {
        destroyed = true;
    }

    @Override
    public void destroy() {
        // A second call finds the flag set and does nothing, so release runs once. Release runs
        // before the flag is set, so isDestroyed still returns false inside release.
        if (!destroyed) {
            release();
            markDestroyed();
        }
    }

    /**
     * Hands the ad's show events to its controller's event listener; a show is also the ad's
     * ready event for its controller's renderer.
     */
    public class InteractionListener {
        public void onShowRequested() {
            // Only logs; no listener hears of a show request.
            AdLogger.debug("show requested: " + getPid());
        }

        /**
         * A show goes to the event listener first, then counts as the ad's ready event for the
         * renderer.
         */
        public void onAdShown(@NonNull AdInfo ad) {
            ownerController.getListener().onAdShown(ad);
            loadListener.onAdReady(ad);
        }

        public void onAdClicked(@NonNull AdInfo ad) {
            ownerController.getListener().onAdClicked(ad);
        }

        public void onAdClosed(@NonNull AdInfo ad) {
            ownerController.getListener().onAdClosed(ad);
        }

        public void onAdShowFailed(@NonNull AdInfo ad, @NonNull AdError2 error) {
            // Show failures go only to the event listener, not to the renderer.
            ownerController.getListener().onAdShowFailed(ad, error);
        }

        public void onAdRewarded(@NonNull AdInfo ad) {
            ownerController.getListener().onAdRewarded(ad);
        }
    }
}
