/*
 * Inflates the configured layout, binds a Facebook native ad into it and registers views with the
 * SDK. A full render builds a NativeViewHolder from the view and swaps the main image and icon
 * placeholders for SDK MediaViews. It also places an AdOptionsView, then moves the wrapper's first
 * child inside a NativeAdLayout. unwrapLayout reverses that move before the next full render. The
 * holder and layout are kept between calls so a refresh only rebinds data. Registration picks the
 * clickable set and starts viewability tracking, which reports the ad as shown.
 */
package com.lanbelor.ads.facebook.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.lanbelor.ads.ViewIds;
import com.lanbelor.ads.analytics.viewability.ViewabilityListener;
import com.lanbelor.ads.analytics.viewability.ViewabilityTracker;
import com.lanbelor.ads.banner.config.NativeAdViewConfig;
import com.lanbelor.ads.core.ad.AbstractAd;
import com.lanbelor.ads.nativeview.binder.NativeViewBinder;
import com.lanbelor.ads.nativeview.binder.NativeViewHolder;
import com.lanbelor.ads.utils.AdLogger;

import java.util.Collections;
import java.util.List;

class FacebookNativeAdRender {

    /**
     * A null viewConfig makes createAdView and renderAdView return null.
     */
    private NativeAdViewConfig viewConfig;
    /**
     * nativeViewHolder and adLayout come from the last full render and are reused by refresh
     * rebinding.
     */
    private NativeViewHolder nativeViewHolder = null;
    private NativeAdLayout adLayout = null;
    private AbstractAd.InteractionListener eventListener;

    FacebookNativeAdRender(@Nullable NativeAdViewConfig viewConfig,
                           @NonNull AbstractAd.InteractionListener eventListener) {
        this.viewConfig = viewConfig;
        this.eventListener = eventListener;
    }

    /**
     * Only a FrameLayout carrying the wrapper id is wrapped. Its first child moves into the
     * NativeAdLayout, which gets id 1012 so unwrapLayout can find it. Any other view only logs a
     * warning.
     */
    private void wrapWithLayout(NativeAdLayout layout, View view) {
        if (view instanceof FrameLayout && view.getId() == ViewIds.AD_VIEW_WRAPPER) {
            layout.setId(1012);
            FrameLayout wrapper = (FrameLayout) view;
            View child = wrapper.getChildAt(0);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            wrapper.removeView(child);
            layout.addView(child);
            wrapper.addView(layout);
        } else {
            AdLogger.warn("FacebookAdRender：Couldn't add facebook native ad view. Wrapping view not found.");
        }
    }

    /**
     * Puts the wrapped child back at the index the layout held, so the view tree matches the
     * inflated one again before a new holder is built from it.
     */
    private void unwrapLayout(@NonNull View view) {
        if (view instanceof FrameLayout && view.getId() == ViewIds.AD_VIEW_WRAPPER) {
            View adLayoutView = view.findViewById(1012);
            if (adLayoutView != null) {
                ViewGroup wrapper = (ViewGroup) view;
                int indexOfChild = wrapper.indexOfChild(adLayoutView);
                wrapper.removeView(adLayoutView);
                ViewGroup adLayoutGroup = (ViewGroup) adLayoutView;
                View child = adLayoutGroup.getChildAt(0);
                if (child != null) {
                    adLayoutGroup.removeView(child);
                    wrapper.addView(child, indexOfChild);
                }
            }
        }
    }

    private void bindNativeAdView(FacebookNativeAd facebookAd, @NonNull View view) {

        NativeAdBase nativeAdBase = facebookAd.getNativeAd();

        if (nativeAdBase != null) {
            // Unregisters the previous view registration before new views are bound.
            nativeAdBase.unregisterView();

            // Set the Text.
            NativeViewBinder.setText(nativeViewHolder.mTitleView, nativeAdBase.getAdvertiserName());
            NativeViewBinder.setText(nativeViewHolder.mDescView, nativeAdBase.getAdBodyText());
            NativeViewBinder.setText(nativeViewHolder.mCtaView, nativeAdBase.getAdCallToAction());

            // A new MediaView replaces the main image on every bind. The holder is updated so the
            // next bind replaces this MediaView in turn.
            MediaView mediaView = new MediaView(view.getContext());
            NativeViewBinder.replace(nativeViewHolder.mMainImageView, mediaView);
            nativeViewHolder.mMainImageView = mediaView;

            facebookAd.setCallToActionView(nativeViewHolder.mCtaView);

            // Or you can call NativeAdBase.registerViewForInteraction to register clickable areas with views.

            AdLogger.info("FacebookAdRender：updateNativeAdView");

            mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                    final int width = mediaView.getWidth();
                    AdLogger.info("FacebookAdRender：change media view size width:" + width);
                    // Height follows a 1.91:1 ratio; for example, a width of 382 gives a height of
                    // 200.
                    layoutParams.height = (int) (width / 1.91F);
                    mediaView.setLayoutParams(layoutParams);
                    // The listener stays attached while the computed height is 1 or less. For
                    // example, a width of 3 gives a height of 1, and a width of 4 gives 2, which
                    // removes it.
                    if (layoutParams.height > 1) {
                        mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
            facebookAd.setMediaView(mediaView);

            // The icon MediaView is always handed to the ad, but it is only placed in the layout
            // when the holder has an icon placeholder.
            MediaView adIconView = new MediaView(view.getContext());
            View adIconOldView = nativeViewHolder.mIconView;
            if (adIconOldView != null) {
                if (adIconOldView instanceof ImageView) {
                    ((ImageView) adIconOldView).setImageResource(0);
                }
                NativeViewBinder.replace(nativeViewHolder.mIconView, adIconView);
                nativeViewHolder.mIconView = adIconView;
            }
            facebookAd.setAdIconView(adIconView);

            // Set adOptionsView
            AdOptionsView adOptionsView = new AdOptionsView(view.getContext(), nativeAdBase, adLayout);
            // Built with the current adLayout. On a refresh that is the layout from the earlier
            // full render.
            NativeViewBinder.replace(nativeViewHolder.mAdOptionsView, adOptionsView);
        }
    }

    @Nullable
    public View createAdView(@NonNull Context context, @Nullable ViewGroup parent) {
        if (viewConfig == null) return null;

        AdLogger.info("FacebookAdRender：createAdView");

        if (parent != null) {
            // Clears the parent, then inflates without attaching, so the caller adds the returned
            // view itself.
            parent.removeAllViewsInLayout();
        }
        return LayoutInflater.from(context).inflate(viewConfig.layoutId, parent, false);
    }

    public void registerView(@Nullable View view, @NonNull FacebookNativeAd facebookAd) {
        registerViewForInteraction(view, null, facebookAd);
    }

    public void registerViewForInteraction(
            @Nullable View view, @Nullable List<View> clickableViews, @NonNull FacebookNativeAd facebookAd) {
        // A null view skips both registration and viewability tracking. A null SDK ad still gets
        // viewability tracking.
        if (view != null) {
            final NativeAd nativeAd = facebookAd.getNativeAd();
            if (nativeAd != null) {
                // With no clickables given, the call-to-action view is the single clickable when
                // one is set. Otherwise the SDK's three-argument form is used.
                if (clickableViews == null || clickableViews.size() == 0) {
                    if (facebookAd.getCallToActionView() != null) {
                        nativeAd.registerViewForInteraction(view,
                                facebookAd.getMediaView(),
                                facebookAd.getAdIconView(),
                                Collections.singletonList(facebookAd.getCallToActionView()));
                    } else {
                        nativeAd.registerViewForInteraction(view,
                                facebookAd.getMediaView(), facebookAd.getAdIconView());
                    }
                } else {
                    nativeAd.registerViewForInteraction(view,
                            facebookAd.getMediaView(), facebookAd.getAdIconView(), clickableViews);
                }
            }
            trackViewability(view, facebookAd);
        }
    }

    @Nullable
    public NativeViewHolder renderAdView(@Nullable View view,
                                         @NonNull FacebookNativeAd facebookAd) {
        if (viewConfig == null) return null;

        if (view != null) {
            // A refresh on an already wrapped view only rebinds the ad data.
            if (facebookAd.isRefreshing()
                    && adLayout != null && nativeViewHolder != null) {
                bindNativeAdView(facebookAd, view);
            } else {
                // Full render path. It uses a fresh layout and unwraps any earlier wrapping before
                // building the holder, so the holder finds views in their inflated positions.
                // Binding happens before wrapping.
                adLayout = new NativeAdLayout(view.getContext());
                unwrapLayout(view);
                nativeViewHolder = NativeViewHolder.fromViewBinder(view, viewConfig);
                bindNativeAdView(facebookAd, view);
                wrapWithLayout(adLayout, view);
            }
        }

        // Returns the last holder even when view is null, which may be null if nothing has been
        // rendered yet.
        return nativeViewHolder;
    }

    public void trackViewability(@NonNull View view, @NonNull FacebookNativeAd facebookAd) {
        // Each registration creates a new tracker. It reports onAdShown once the view is at least
        // 50 percent visible for 1000 ms, and its listener returns false from isRepeatable.
        ViewabilityTracker viewabilityTracker = new ViewabilityTracker(view.getContext());
        viewabilityTracker.track(view, new ViewabilityListener() {
            @Override
            public int getMinViewableMillis() {
                return 1000;
            }

            @Override
            public int getMinViewablePercent() {
                return 50;
            }

            @Override
            public void onViewChanged(View v) {
                // nothing to do
            }

            @Override
            public void onViewable() {
                eventListener.onAdShown(facebookAd);
            }

            @Override
            public boolean isRepeatable() {
                return false;
            }
        });
    }
}
