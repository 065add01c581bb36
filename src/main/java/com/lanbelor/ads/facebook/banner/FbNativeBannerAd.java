/*
 * Wraps one SDK NativeBannerAd as a banner ad of the shared ad framework. The constructor runs
 * initAd, which creates the SDK ad and a load config whose listener turns SDK callbacks into
 * framework events. Load results go to the inherited load listener, clicks to the interaction
 * listener and click tracker, and impressions to the impression tracker, value reporting and
 * bidding analysis. requestAd or loadAd then starts the load, with or without a bid. createAdView
 * inflates and binds the view once through FbBannerViewHelper, and release destroys the SDK ad.
 */
package com.lanbelor.ads.facebook.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.lanbelor.ads.banner.base.BaseBannerAd;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.impression.AdInstance;
import com.lanbelor.ads.impression.ImpressionTracker;
import com.lanbelor.ads.facebook.bidding.BiddingAnalysis;
import com.lanbelor.ads.facebook.placement.FacebookPlacementFactory;
import com.lanbelor.ads.utils.AdLogger;
import com.lanbelor.ads.value.AdValueReporter;
import com.lanbelor.ads.value.core.AdValueManager;
import com.lanbelor.ads.view.AdViewWrapper;

public final class FbNativeBannerAd extends BaseBannerAd implements AdInstance
{
    
    @Nullable
    private NativeBannerAd nativeBannerAd;
    
    @NonNull
    private final FbBannerViewHelper viewHelper;
    
    /**
     * Built in initAd and kept, so every request builds its config from the same builder that
     * carries the listener; requestAd adds the bid to it.
     */
    @NonNull
    private NativeAdBase.NativeAdLoadConfigBuilder loadConfigBuilder;
    
    @NonNull
    private final Context context;
    
    /**
     * Optional bidding placement id, combined with the configured placement id when the SDK ad is
     * created.
     */
    @Nullable
    private final String bidPlacementId;
    
    public FbNativeBannerAd(@NonNull Context context,
        @NonNull AdController ownerController)
    {
        this(context, ownerController, null);
    }
    
    public FbNativeBannerAd(@NonNull Context context,
        @NonNull AdController ownerController,
        @Nullable String bidPlacementId)
    {
        super(context, ownerController);
        this.context = context;
        this.bidPlacementId = bidPlacementId;
        // The helper gets the inherited interaction listener, which its impression tracker reports
        // to.
        viewHelper = new FbBannerViewHelper(mInteractionListener);
        // Runs after super(), so the placement lookup reads the inherited getPlacementId() and mAdConfig
        // as the base constructor left them.
        initAd();
    }
    
    @Override
    public ImpressionTracker getImpressionTracker()
    {
        return impressionTracker;
    }
    
    
    @Override
    protected void release()
    {
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
    }
    
    
    @Nullable
    @Override
    public View createAdView(ViewGroup parent)
    {
        // The view is built only on the first call; later calls return the same instance whatever
        // parent they pass. Inflation uses the application context, not the parent's.
        if (adView == null) {
            adView = viewHelper.inflateAdView(AbstractAd.getAppContext(), parent);
            // Any inflated view that is not already an AdViewWrapper is wrapped in one with this
            // ad as owner, so binding works on the wrapper.
            if (!(adView instanceof AdViewWrapper)) {
                adView = new AdViewWrapper(AbstractAd.getAppContext(), null, 0, adView, this);
            }
            viewHelper.bindAdView(adView, this);
        }
        return adView;
    }
    
    public void loadAd()
    {
        // An empty bid makes requestAd skip withBid, giving a load without a bid.
        requestAd("");
    }
    
    /**
     * @return fb native ad
     */
    @Nullable
    public NativeBannerAd getNativeBannerAd()
    {
        return nativeBannerAd;
    }
    
    /**
     * initAd
     */
    protected void initAd()
    {
        AdLogger.info(FbBannerLog.getTag() + " initAd placementId = " + getPlacementId());
        // Destroys any earlier SDK ad, so the wrapper holds at most one instance.
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
        
        // The SDK placement id is built by the factory from the configured placement id, the
        // optional bid placement id and mAdConfig.
        NativeBannerAd bannerAd = new NativeBannerAd(AbstractAd.getAppContext(),
            FacebookPlacementFactory.buildPlacementId(getPlacementId(), bidPlacementId, mAdConfig));
        loadConfigBuilder = bannerAd
            .buildLoadAdConfig()
            .withAdListener(new NativeAdListener() {
                @Override
                public void onError(@NonNull Ad ad, @NonNull AdError adError)
                {
                    // loaded is shared by onError and onAdLoaded. Only the first callback
                    // reaches loadListener, so a load reports exactly one outcome.
                    if (!loaded) {
                        loaded = true;
                        loadListener.onAdLoadFailed(FbNativeBannerAd.this, AdError2.create(FbNativeBannerAd.this, adError.getErrorCode(),
                            adError.getErrorMessage()));
                    }
                }
                
                @Override
                public void onAdLoaded(@NonNull Ad ad)
                {
                    if (!loaded) {
                        loaded = true;
                        loadListener.onAdLoaded(FbNativeBannerAd.this);
                    }
                }
                
                @Override
                public void onAdClicked(@NonNull Ad ad)
                {
                    mInteractionListener.onAdClicked(FbNativeBannerAd.this);
                    impressionTracker.trackClick();
                }
                
                @Override
                public void onLoggingImpression(@NonNull Ad ad)
                {
                    // An impression feeds, in this order, the impression count, the value report,
                    // the value manager and the bidding shown event.
                    impressionTracker.trackImpression();
                    AdValueReporter.report(FbNativeBannerAd.this);
                    AdValueManager.getInstance().onImpression(FbNativeBannerAd.this);
                    BiddingAnalysis.instance.onBidOneShown(FbNativeBannerAd.this);
                }
                
                @Override
                public void onMediaDownloaded(@NonNull Ad ad)
                {
                    
                }
            });
        nativeBannerAd = bannerAd;
    }
    
    /**
     * loadAd
     */
    public final void requestAd(String bid)
    {
        AdLogger.info(FbBannerLog.getTag() + " loadAd");
        // TextUtils.isEmpty treats null and "" alike, so both leave the builder without a bid.
        if (!TextUtils.isEmpty(bid)) {
            loadConfigBuilder.withBid(bid);
        }
        // The start event and onBidWin are sent before the load is issued, on every request, with
        // or without a bid and even when no SDK ad exists.
        loadListener.onAdLoadStarted(this);
        BiddingAnalysis.instance.onBidWin(this);
        
        if (nativeBannerAd != null) {
            // build() runs on each request, so a bid set just above applies to this load.
            nativeBannerAd.loadAd(loadConfigBuilder.build());
        }
    }
    
    public void loadAdWithBid(@NonNull String bid)
    {
        requestAd(bid);
    }
    
}
