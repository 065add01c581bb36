package com.lanbelor.ads.banner.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.config.IndexedAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.impression.ImpressionTracker;

/**
 * Base of the networks' banners: the loaded banner view, which the host inflates into its slot.
 */
public abstract class BaseBannerAd extends AbstractAd implements BannerAd {

    /**
     * The banner's index: 1003 is a 300x250 rectangle, anything else a 320x50 strip.
     */
    protected final int bannerType;
    @NonNull
    protected final ImpressionTracker impressionTracker;
    /**
     * Set by the first load result, success or failure.
     */
    protected volatile boolean loaded;
    @Nullable
    protected View adView;

    public BaseBannerAd(@NonNull Context context, @NonNull AdController controller) {
        super(context, controller);
        bannerType = mAdConfig instanceof IndexedAdConfig ? ((IndexedAdConfig) mAdConfig).index : 0;
        impressionTracker = new ImpressionTracker(getAppContext(), this);
    }

    public abstract void loadAd();

    /**
     * The view that shows the loaded banner.
     */
    protected void setAdView(@NonNull View view) {
        adView = view;
    }

    @Override
    public boolean isReady() {
        return adView != null && !isDestroyed();
    }

    @Nullable
    public View createAdView(@Nullable ViewGroup parent) {
        return adView;
    }

    /**
     * Puts the banner view into the container, taking it out of an earlier one.
     */
    @Nullable
    @Override
    public View inflateView(@Nullable ViewGroup container) {
        View view = createAdView(container);
        if (view != null && container != null && view.getParent() != container) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.removeAllViews();
            container.addView(view);
        }
        return view;
    }
}
