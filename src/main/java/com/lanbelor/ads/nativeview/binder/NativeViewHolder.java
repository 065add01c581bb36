/*
 * Looks up each asset view of a native layout once, using the ids in the view config, so binders
 * can fill them without searching again. Only the media and icon slots can be reassigned, for
 * binders that replace those views.
 */
package com.lanbelor.ads.nativeview.binder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.banner.config.NativeAdViewConfig;

/**
 * The asset views of one inflated native layout, found by the ids of its view config.
 */
public final class NativeViewHolder {
    @NonNull
    public final View mMainView;
    @Nullable
    public final TextView mTitleView;
    @Nullable
    public final TextView mDescView;
    @Nullable
    public final TextView mCtaView;
    /**
     * The media slot; a binder may swap in its network's media view.
     */
    @Nullable
    public View mMainImageView;
    @Nullable
    public View mIconView;
    @Nullable
    public final View mAdOptionsView;

    private NativeViewHolder(@NonNull View mainView, @NonNull NativeAdViewConfig config) {
        mMainView = mainView;
        mTitleView = find(mainView, config.titleId);
        mDescView = find(mainView, config.descId);
        mCtaView = find(mainView, config.callToActionId);
        mMainImageView = find(mainView, config.mediaViewId);
        mIconView = find(mainView, config.iconImageId);
        mAdOptionsView = find(mainView, config.adOptionsViewId);
    }

    @NonNull
    public static NativeViewHolder fromViewBinder(@NonNull View view, @NonNull NativeAdViewConfig config) {
        return new NativeViewHolder(view, config);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static <V extends View> V find(View root, int id) {
        // An id of 0 means the config has no such slot and gives null. A set id that is absent
        // from the layout also gives null. The cast is unchecked, so a view of the wrong type
        // fails when it is assigned to a typed field.
        return id == 0 ? null : (V) root.findViewById(id);
    }
}
