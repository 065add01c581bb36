/*
 * Shared state for ad controllers. The constructor takes the cache source, which must be an
 * AdManager, and derives from it the context, a weak reference to that context and the analytics
 * object. The renderer, listener, owner list and price listener are set afterwards.
 * setOwnerControllers must run before hasNext, next or ownerControllersOf, which walk that list.
 */
package com.lanbelor.ads.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.config.GlobalConfig;
import com.lanbelor.ads.analytics.AdAnalytics;
import com.lanbelor.ads.cache2.CacheManagerConfig;
import com.lanbelor.ads.loader.AnalyticsProvider;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.core.base.AbstractAdController;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.core.listener.AdEventListener;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.core.manager.AdManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class BaseAdController extends AbstractAdController implements AdController, AnalyticsProvider {
    @NonNull
    protected final Context context;

    @NonNull
    protected final WeakReference<Context> contextRef;

    @NonNull
    protected final AdAnalytics analytics;

    @NonNull
    private AdManager source;

    @NonNull
    protected AdLoadListener renderer;

    @NonNull
    protected AdEventListener listener;

    @NonNull
    private List<AdController> ownerControllers;

    private PriceChangeListener priceListener;

    public BaseAdController(@NonNull CacheManagerConfig source, @NonNull BaseAdConfig config) {
        super(config);
        // The cast throws ClassCastException for any other CacheManagerConfig implementation
        // before the context is read.
        this.source = (AdManager) source;
        context = this.source.getContext();
        contextRef = new WeakReference<>(context);
        analytics = new AdAnalytics(this, contextRef);
    }

    @NonNull
    public static final Context getGlobalContext() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    /**
     * Returns the owner list of the controller that owns the ad. It throws RuntimeException when
     * that controller never had setOwnerControllers called, and ClassCastException if the owner is
     * not a BaseAdController.
     */
    @NonNull
    public static List<AdController> ownerControllersOf(@NonNull AdInfo adInfo) {
        BaseAdController controller = (BaseAdController) AbstractAd.getOwnerController(adInfo);
        List<AdController> ownerControllers = controller.getOwnerControllers();
        if (ownerControllers == null) {
            throw new RuntimeException("Can not get OwnerControllers.");
        }

        return ownerControllers;
    }

    @NonNull
    @Override
    public CacheManagerConfig getSource() {
        return source;
    }
    @NonNull
    @Override
    public AdLoadListener getRenderer() {
        return renderer;
    }

    @NonNull
    @Override
    public AdEventListener getListener() {
        return listener;
    }

    @NonNull
    @Override
    public AdAnalytics getAnalytics() {
        return analytics;
    }

    @NonNull
    public List<AdController> getOwnerControllers() {
        return ownerControllers;
    }

    /**
     * Returns the element after the first position of this controller. With the list [A, B, C],
     * B.next() returns C and C.next() throws NoSuchElementException.
     */
    @Override
    public final AdController next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        } else {
            return ownerControllers.get(ownerControllers.indexOf(this) + 1);
        }
    }

    @Override
    public final boolean hasNext() {
        // indexOf finds the first equal element. If this controller is absent it gives -1, so
        // hasNext is true for any non-empty list and next returns the first element.
        return ownerControllers.indexOf(this) < ownerControllers.size() - 1;
    }

    @Nullable
    @Override
    public String getExtraInfo() {
        return source.getExtraInfo();
    }

    @Override
    public void setListener(@NonNull AdEventListener listener) {
        this.listener = listener;
    }

    public void setPriceListener(@Nullable PriceChangeListener priceListener) {
        this.priceListener = priceListener;
    }

    public void setOwnerControllers(@NonNull List<AdController> ownerControllers) {
        this.ownerControllers = ownerControllers;
    }

    @Override
    public void setRenderer(@NonNull AdLoadListener renderer) {
        this.renderer = renderer;
    }

    @Override
    public void setPrice(double price) {
        // This runs before super.setPrice, so this.price still holds the old value. Starting from
        // a price of 1.5, setPrice(2.0) calls onPriceChanged(1.5, 2.0); a repeated setPrice(2.0)
        // calls nothing.
        if (priceListener != null && price != this.price) {
            priceListener.onPriceChanged(this.price, price);
        }
        super.setPrice(price);
    }

    public interface PriceChangeListener {

        void onPriceChanged(double oldPrice, double newPrice);
    }
}
