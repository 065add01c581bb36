package com.lanbelor.ads.natives.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.config.BannerAdConfig;
import com.lanbelor.ads.config.NativeAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.nativead.base.NativeAd;
import com.lanbelor.ads.nativeview.binder.NativeViewHolder;

import java.util.List;

/**
 * Base of the networks' native ads: the assets of the loaded ad, drawn into the layout of the
 * placement's view config, and an optional refresh of the ad in place.
 */
public abstract class BaseNativeAd extends AbstractAd implements NativeAd {

    @NonNull
    protected final ImpressionTracker impressionTracker;
    /**
     * Set by the first load result, success or failure.
     */
    protected volatile boolean loaded;
    /**
     * A refresh has been scheduled and its load has not finished yet.
     */
    protected boolean refreshPending;
    protected boolean refreshEnabled;
    protected long refreshDelay;
    private boolean refreshing;

    private String advertiserName;
    private String bodyText;
    private String coverImageUrl;
    private String iconUrl;
    private String callToAction;

    public BaseNativeAd(@NonNull Context context, @NonNull AdController controller) {
        super(context, controller);
        impressionTracker = new ImpressionTracker(getAppContext(), this);
    }

    /**
     * The layout the placement draws native ads in.
     */
    @Nullable
    protected NativeAdViewConfig getViewConfig() {
        if (mAdConfig instanceof BannerAdConfig) {
            return ((BannerAdConfig) mAdConfig).nativeSource;
        }
        if (mAdConfig instanceof NativeAdConfig) {
            return ((NativeAdConfig) mAdConfig).nativeSource;
        }
        return null;
    }

    public abstract void loadAd();

    /**
     * Marks a refresh as pending; the subclass reloads the ad after the delay.
     */
    public void scheduleRefresh(long delay) {
        refreshPending = true;
        refreshing = true;
    }

    /**
     * True once the ad shows refreshed content, so a render only rebinds the assets.
     */
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isReady() {
        return loaded && advertiserName != null && !isDestroyed();
    }

    public void setAdvertiserName(String advertiserName) {
        this.advertiserName = advertiserName;
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    @Nullable
    public abstract View createAdView(@Nullable ViewGroup parent);

    @Nullable
    public abstract NativeViewHolder renderAdView(@Nullable View nativeView);

    public abstract void prepare(@Nullable View clickableView);

    public abstract void prepareWithClickables(@Nullable View clickableView, @Nullable List<View> clickables);

    /**
     * Inflates the placement's layout, binds the ad into it and registers it for clicks.
     */
    @Nullable
    @Override
    public View inflateView(@Nullable ViewGroup container) {
        View view = createAdView(container);
        if (view != null) {
            renderAdView(view);
            prepare(view);
            if (container != null) {
                container.addView(view);
            }
        }
        return view;
    }
}
