/*
 * Base for full-screen ads that are shown only once they report being loaded. Each instance makes
 * an ImpressionTracker with the app context and itself. Subclasses set the loaded flag and supply
 * the actual display in doShow.
 */
package com.lanbelor.ads.adapter.base;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.fullscreen.base.FullScreenAd;
import com.lanbelor.ads.impression.ImpressionTracker;

public abstract class BaseAdapter extends FullScreenAd {

    @NonNull
    protected ImpressionTracker helper;
    /**
     * Volatile so that a flag set on a load callback thread is seen by the thread that calls show.
     */
    protected volatile boolean loaded;

    public BaseAdapter(@NonNull Context context, @NonNull AdController controller) {
        super(context, controller);
        helper = new ImpressionTracker(AbstractAd.getAppContext(), this);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public final void show(@NonNull Activity activity) {
        if (isLoaded()) {
            doShow(activity);
        } else {
            mInteractionListener.onAdShowFailed(this,
                    AdError2.createWithDefaultCode(this,
                            "not Loaded"));
        }
    }

    protected abstract void doShow(@NonNull Activity activity);
}
