/*
 * Wraps a Facebook native ad, copies its texts and image URLs into BaseNativeAd, and hands view
 * creation, binding and click registration to FacebookNativeAdRender. initAd creates the SDK ad
 * and a builder whose listener is this object, and loadAd or loadBidAd starts the load. The first
 * successful load is reported once and marks the ad as rendered. When refresh is enabled,
 * prepareWithClickables schedules a delayed reload that rebuilds the SDK ad. The next onAdLoaded
 * re-renders the remembered view and re-registers it with the remembered clickables, which
 * schedules the next refresh and keeps the loop going.
 */
package com.lanbelor.ads.facebook.nativead;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.ticker.TimeTickerManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis;
import com.lanbelor.ads.facebook.placement.FacebookPlacementFactory;
import com.lanbelor.ads.natives.base.BaseNativeAd;
import com.lanbelor.ads.nativeview.binder.NativeViewHolder;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.value.AdValueReporter;
import com.lanbelor.ads.value.core.AdValueManager;

import java.util.List;

public class FacebookNativeAd extends BaseNativeAd
        implements NativeAdListener, AdInstance {
    /**
     * Replaced on every refresh. The renderer always reads the current instance through
     * getNativeAd.
     */
    @Nullable
    private NativeAd nativeAd;
    private View callToActionView;
    private MediaView adIconView;
    private MediaView mediaView;
    /**
     * Stays false until the first successful load. After that, each onAdLoaded is treated as the
     * result of a refresh.
     */
    private boolean hasRendered = false;
    @Nullable
    private FacebookNativeAdRender adRender;
    /**
     * Remembered from the last renderAdView and prepareWithClickables calls so a refreshed ad can
     * be bound to the same view.
     */
    private View renderedView = null;
    private List<View> clickables = null;
    @NonNull
    private NativeAdBase.NativeAdLoadConfigBuilder loadConfigBuilder;
    @Nullable
    private String bidPlacementId;

    public FacebookNativeAd(@NonNull Context context, @NonNull AdController controller) {
        this(context, controller, null);
    }

    public FacebookNativeAd(@NonNull Context context, @NonNull AdController controller, @Nullable String bidPlacementId) {
        super(context, controller);
        this.bidPlacementId = bidPlacementId;
        // adRender and bidPlacementId are set before initAd, which builds the placement id from it.
        adRender = new FacebookNativeAdRender(getViewConfig(), mInteractionListener);
        initAd();
    }

    /**
     * If nativeAd is null, no load starts and a single failure with the default code is reported,
     * guarded by the loaded flag.
     */
    private void loadNativeAdWithBid(String bidResponse) {
        if (nativeAd != null) {
            if (!TextUtils.isEmpty(bidResponse)) {
                loadConfigBuilder.withBid(bidResponse);
            }

            loadListener.onAdLoadStarted(this);
            BiddingAnalysis.instance.onBidWin(this);

            nativeAd.loadAd(loadConfigBuilder.build());
        } else if (!loaded) {
            loaded = true;
            loadListener.onAdLoadFailed(this, AdError2.createWithDefaultCode(this, "Failed to build NativeAd"));
        }
    }

    /**
     * Cover and icon URLs are only set when the SDK supplies those images; otherwise whatever the
     * base class held stays.
     */
    private void bindAdData(NativeAd nativeAd) {
        if (nativeAd != null) {
            setAdvertiserName(nativeAd.getAdvertiserName());
            setBodyText(nativeAd.getAdBodyText());
            if (nativeAd.getAdCoverImage() != null) {
                setCoverImageUrl(nativeAd.getAdCoverImage().getUrl());
            }
            if (nativeAd.getAdIcon() != null) {
                setIconUrl(nativeAd.getAdIcon().getUrl());
            }
            setCallToAction(nativeAd.getAdCallToAction());
        }
    }

    @Override
    public void scheduleRefresh(long delay) {
        // Skips the refresh when one is already pending or the delay is under 10000 ms. For
        // example, 5000 is ignored and 30000 proceeds. onAdLoaded and onError clear refreshPending
        // again.
        if (refreshPending || delay < 10000L) {
            return;
        }
        super.scheduleRefresh(delay);

        TimeTickerManager.AbsTimeTickerRunnable.h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A destroyed ad is not refreshed. Otherwise the old SDK ad is destroyed and
                // nativeAd replaced with a new instance and config that report to this object.
                if (isDestroyed()) {
                    return;
                }
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                // The reload uses a fresh SDK ad and builder and carries no bid, so it is always a
                // plain load.
                initAd();
                nativeAd.loadAd(loadConfigBuilder.build());
            }
        }, delay);
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public MediaView getAdIconView() {
        return adIconView;
    }

    @Override
    @Nullable
    public ImpressionTracker getImpressionTracker() {
        return impressionTracker;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    @Nullable
    NativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public void onAdClicked(Ad ad) {
        mInteractionListener.onAdClicked(this);
        impressionTracker.trackClick();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Clearing the pending flag lets the next prepare call schedule another refresh.
        refreshPending = false;

        if (nativeAd != null) {
            bindAdData(nativeAd);
            // A refresh load does not call loadListener again. It only rebinds and re-registers
            // the remembered view, and only while refresh is still enabled.
            if (hasRendered) {
                // for RefreshAd
                if (refreshEnabled) {
                    // bind ad view
                    AdLogger.info("facebook：onRefresh");
                    renderAdView(renderedView);
                    prepareWithClickables(renderedView, clickables);
                }
            } else {
                hasRendered = true;
                if (!loaded) {
                    loaded = true;
                    loadListener.onAdLoaded(this);
                }
            }
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        refreshPending = false;

        if (!loaded) {
            loaded = true;
            // A null adError is reported as code -1 with an empty message.
            loadListener.onAdLoadFailed(this, AdError2.create(this,
                    adError == null ? -1 : adError.getErrorCode(),
                    adError == null ? "" : adError.getErrorMessage()));
        }
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // onAdShown is not called here; the renderer's viewability tracker reports it.
        impressionTracker.trackImpression();

        AdValueReporter.report(this);
        AdValueManager.getInstance().onImpression(this);
        BiddingAnalysis.instance.onBidOneShown(this);
    }

    /**
     * Public because the refresh runnable calls it again. Each call replaces nativeAd and
     * loadConfigBuilder without destroying the previous SDK ad, so callers destroy it first.
     */
    public void initAd() {
        AdLogger.info("facebook：initAd");
        AdLogger.debug("facebook：placementId = " + getPlacementId());
        nativeAd = new NativeAd(AbstractAd.getAppContext(),
                FacebookPlacementFactory.buildPlacementId(getPlacementId(), bidPlacementId, mAdConfig));
        loadConfigBuilder = nativeAd.buildLoadAdConfig().withAdListener(this);
    }

    public void loadAd() {
        loadNativeAdWithBid("");
    }

    public void loadBidAd(@NonNull String bidResponse) {
        loadNativeAdWithBid(bidResponse);
    }

    public void setAdIconView(MediaView adIconView) {
        this.adIconView = adIconView;
    }

    public void setCallToActionView(View callToActionView) {
        this.callToActionView = callToActionView;
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    @Override
    protected void release() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    @Nullable
    public View createAdView(@Nullable ViewGroup parent) {
        AdLogger.info("facebook：createAdView");
        // Returns null when there is no renderer.
        return adRender == null ? null :
                adRender.createAdView(AbstractAd.getAppContext(), parent);
    }

    @Override
    public void prepare(@Nullable View clickableView) {
        prepareWithClickables(clickableView, null);
    }

    /**
     * With a null clickables list the renderer registers through registerView, which falls back to
     * the call-to-action view. Each call made while refresh is enabled schedules the next refresh.
     */
    @Override
    public void prepareWithClickables(@Nullable View clickableView, @Nullable List<View> clickables) {
        AdLogger.info("facebook：prepare");
        this.clickables = clickables;
        if (adRender != null) {
            if (clickables == null) {
                adRender.registerView(clickableView, this);
            } else {
                adRender.registerViewForInteraction(clickableView, clickables, this);
            }

            if (refreshEnabled) {
                // loop refresh
                scheduleRefresh(refreshDelay);
            }
        }
    }

    @Nullable
    @Override
    public NativeViewHolder renderAdView(@Nullable View nativeView) {
        AdLogger.info("facebook：renderAdView");
        // Kept so a later refresh can render into the same view.
        this.renderedView = nativeView;
        return adRender == null ? null :
                adRender.renderAdView(nativeView, this);
    }
}
