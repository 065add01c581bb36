/*
 * Describes the layout a native or space ad is inflated into: a layout id plus view ids, where 0
 * marks a view the layout lacks. The public constructor sets only the layout and the media view.
 * The Builder collects any asset id and hands everything to the private constructor, so the
 * Builder is the only way to set title, description, icon, call-to-action and ad-options ids.
 */
package com.lanbelor.ads.banner.config;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

/**
 * The layout a native or space ad is drawn in, and its media view.
 */
public class NativeAdViewConfig {
    @LayoutRes
    public final int layoutId;
    @IdRes
    public final int mediaViewId;

    /**
     * Ids of the ad's asset views in the layout; 0 where the layout has none.
     */
    @IdRes
    public final int titleId;
    @IdRes
    public final int descId;
    @IdRes
    public final int iconImageId;
    @IdRes
    public final int callToActionId;
    @IdRes
    public final int adOptionsViewId;

    /**
     * Every asset id is left at 0, so only the media view is wired.
     */
    public NativeAdViewConfig(@LayoutRes int layoutId, @IdRes int mediaViewId) {
        this(layoutId, mediaViewId, 0, 0, 0, 0, 0);
    }

    private NativeAdViewConfig(int layoutId, int mediaViewId, int titleId, int descId, int iconImageId,
                               int callToActionId, int adOptionsViewId) {
        this.layoutId = layoutId;
        this.mediaViewId = mediaViewId;
        this.titleId = titleId;
        this.descId = descId;
        this.iconImageId = iconImageId;
        this.callToActionId = callToActionId;
        this.adOptionsViewId = adOptionsViewId;
    }

    public static final class Builder {
        private final int layoutId;
        private int mainImageId;
        private int titleId;
        private int descId;
        private int iconImageId;
        private int callToActionId;
        private int adOptionsViewId;

        public Builder(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(@IdRes int id) {
            titleId = id;
            return this;
        }

        public Builder descId(@IdRes int id) {
            descId = id;
            return this;
        }

        /**
         * This value becomes mediaViewId of the built config.
         */
        public Builder mainImageId(@IdRes int id) {
            mainImageId = id;
            return this;
        }

        public Builder iconImageId(@IdRes int id) {
            iconImageId = id;
            return this;
        }

        public Builder callToActionId(@IdRes int id) {
            callToActionId = id;
            return this;
        }

        public Builder adOptionsViewId(@IdRes int id) {
            adOptionsViewId = id;
            return this;
        }

        /**
         * Ids never set stay at the int default 0; for example, new
         * Builder(layout).titleId(t).build() has descId 0 and mediaViewId 0.
         */
        public NativeAdViewConfig build() {
            return new NativeAdViewConfig(layoutId, mainImageId, titleId, descId, iconImageId, callToActionId, adOptionsViewId);
        }
    }
}
