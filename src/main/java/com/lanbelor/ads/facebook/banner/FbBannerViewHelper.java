/*
 * Builds and fills the view for a native banner ad. The constructor fixes one layout config that
 * names the layout and the ids of its title, body, main image, icon, call-to-action and options
 * slots. inflateAdView creates an unattached view from that layout. bindAdView then finds the
 * slots through a view holder and fills them from the wrapped NativeBannerAd. Binding also
 * registers the view for clicks, puts the content inside a NativeAdLayout when the view is the
 * wrapper frame, and starts impression tracking.
 */
package com.lanbelor.ads.facebook.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.lanbelor.ads.ViewIds;
import com.lanbelor.ads.analytics.impression.ViewImpressionTracker;
import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.facebook.R;
import com.lanbelor.ads.nativeview.binder.NativeViewBinder;
import com.lanbelor.ads.nativeview.binder.NativeViewHolder;

import java.util.Collections;

public final class FbBannerViewHelper
{
    /** 交互事件的监听器 */
    @NonNull
    private final AbstractAd.InteractionListener interactionListener;
    
    /**
     * Built once in the constructor and read by every inflate and bind, so the inflated layout
     * must contain the ids named here.
     */
    @NonNull
    private final NativeAdViewConfig viewBinder;
    
    /**
     * banner条幅广告
     */
    public FbBannerViewHelper(@NonNull AbstractAd.InteractionListener interactionListener)
    {
        this.interactionListener = interactionListener;
        
        NativeAdViewConfig.Builder builder = new NativeAdViewConfig.Builder(R.layout._default_flow_banner_ad_layout_50);
        builder.titleId(R.id.mFlowBannerTitleTv);
        builder.descId(R.id.mFlowBannerDescTv);
        builder.mainImageId(R.id.mFlowBannerMainIv);
        builder.iconImageId(R.id.mFlowBannerIconIv);
        builder.callToActionId(R.id.mFlowBannerCtaTv);
        builder.adOptionsViewId(R.id._ad_options_view);
        viewBinder = builder.build();
    }
    
    /**
     * Clears the parent first, which drops any earlier ad view in it. The parent is passed with
     * attachToRoot false, so it only supplies layout parameters and the caller must add the
     * returned view itself.
     */
    public final View inflateAdView(Context context, ViewGroup parentView)
    {
        if (parentView != null) {
            parentView.removeAllViews();
        }
        return LayoutInflater
            .from(context)
            .inflate(viewBinder.layoutId, parentView, false);
    }
    
    public final void bindAdView(@NonNull View adView, @NonNull FbNativeBannerAd fbNativeBannerAd)
    {
        
        // Resolves the configured slots inside adView; a slot the layout lacks comes back null and
        // is skipped below.
        NativeViewHolder viewHolder = NativeViewHolder.fromViewBinder(adView, viewBinder);
        
        this.bindNativeAdView(viewHolder, fbNativeBannerAd, adView);
        
    }
    
    // 数据绑定
    private void bindNativeAdView(@NonNull NativeViewHolder viewHolder, @NonNull FbNativeBannerAd fbNativeBannerAd, @NonNull View adView)
    {
        
        Context context = viewHolder.mMainView.getContext();
        
        NativeBannerAd nativeBannerAd = fbNativeBannerAd.getNativeBannerAd();
        
        if (nativeBannerAd == null) {
            return;
        }
        
        // Drops any earlier registration of this ad before the new one below, so binding again
        // does not leave the old view registered.
        nativeBannerAd.unregisterView();
        // Set the Text.
        MediaView nativeAdMedia = new MediaView(context);
        // The SDK renders the ad's media into this MediaView, which goes into the main image slot;
        // the same instance is passed to registerViewForInteraction.
        if (viewHolder.mMainImageView != null) {
            NativeViewBinder.addToContainer(viewHolder.mMainImageView, nativeAdMedia);
        }
        
        if (viewHolder.mTitleView != null) {
            viewHolder.mTitleView.setText(nativeBannerAd.getAdvertiserName());
        }
        
        if (viewHolder.mDescView != null) {
            viewHolder.mDescView.setText(nativeBannerAd.getAdBodyText());
        }
        
        if (viewHolder.mCtaView != null) {
            String adCalltoAction = nativeBannerAd.getAdCallToAction();
            if (adCalltoAction == null) {
                // A missing call-to-action falls back to a fixed label, so the button is never
                // blank.
                adCalltoAction = "Learn More";
            }
            viewHolder.mCtaView.setText(adCalltoAction);
        }
        
        // The whole main view becomes the ad's view, with the call-to-action view as its clickable
        // view.
        nativeBannerAd.registerViewForInteraction(viewHolder.mMainView, nativeAdMedia, Collections.<View>singletonList(viewHolder.mCtaView));
        
        
        if (adView instanceof FrameLayout) {
            
            // Only the wrapper frame is rebuilt: its first child is moved into a NativeAdLayout,
            // which the AdOptionsView is then given.
            if (adView.getId() == ViewIds.AD_VIEW_WRAPPER) {
                
                FrameLayout adsLayout = (FrameLayout)adView;
                
                View rawView = adsLayout.getChildAt(0);
                // Removal must come first, because a view that still has a parent cannot be added
                // to another one.
                adsLayout.removeView(rawView);
                
                NativeAdLayout nativeAdLayout = new NativeAdLayout(context);
                nativeAdLayout.addView(rawView);
                adsLayout.addView(nativeAdLayout);
                
                AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, nativeAdLayout);
                NativeViewBinder.addToContainer(viewHolder.mAdOptionsView, adOptionsView);
            }
            
        }
        
        // A new tracker is made on each bind; it watches the main view and reports through the ad
        // and the interaction listener.
        ViewImpressionTracker impressionTracker = new ViewImpressionTracker<>(fbNativeBannerAd, interactionListener);
        impressionTracker.track(viewHolder.mMainView);
    }
    
    
}
