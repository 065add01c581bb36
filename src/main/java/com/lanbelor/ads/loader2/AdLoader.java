/*
 * Base for loaders that hold a list of controllers and connect each one to a renderer and to one
 * shared event listener. Subclasses supply start() and getAdHolder(); stop() does nothing by
 * default.
 */
package com.lanbelor.ads.loader2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.listener.AdEventListener;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

public abstract class AdLoader<Ad extends AdInfo> implements IAdLoader<Ad> {

    /**
     * Static, so all loaders share one handler bound to the main looper.
     */
    protected static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @NonNull
    protected final Context context;

    /**
     * The size is taken once, when the object is built, and the list is stored without copying, so
     * later changes to the caller's list are not reflected in this count.
     */
    protected final int listenerCount;
    @NonNull
    protected final List<AdController> eventHandlers;
    @NonNull
    protected final com.lanbelor.ads.core.listener.AdLoadListener<Ad> adContainer;

    @NonNull
    protected final AdEventListener<Ad> adListener;

    public AdLoader(
            @NonNull final AdManager adManager,
            @NonNull final com.lanbelor.ads.core.listener.AdLoadListener<Ad> adHolder,
            @NonNull final AdEventListener<Ad> listener,
            @NonNull final ControllerData controllerData,
            @NonNull final List<AdController> controllers) {

        this.adContainer = adHolder;
        this.adListener = listener;
        this.eventHandlers = controllers;
        this.context = adManager.getContext();
        listenerCount = this.eventHandlers.size();
    }

    public final AdEventListener<Ad> getAdListener() {
        return adListener;
    }

    @Override
    public void stop() {
    }
    
    /**
     * Uses getAdHolder() rather than the adContainer field, so the subclass decides which holder
     * is used. AdManager.toRenderer is called once for each controller.
     */
    @Override
    public void notifyListeners() {
        for (AdController eventHandler : eventHandlers) {
            eventHandler.setRenderer(AdManager.toRenderer(getAdHolder()));
            eventHandler.setListener(getAdListener());
        }
    }

}
