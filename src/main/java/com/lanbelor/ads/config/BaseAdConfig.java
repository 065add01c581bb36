package com.lanbelor.ads.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.weight.ContentRequest;

/**
 * Config shared by every ad kind, built only through a subclass builder because the constructor is
 * package-private. extraA and extraB are the only non-final fields, so they can still change after
 * build.
 */
public class BaseAdConfig {
    public final String placementId;
    public final int loadCount;
    @NonNull
    public final TrackingFlags tracking;
    public final String name;
    public final int width;
    public final int type;
    public final int timeout;
    @NonNull
    public final String title;
    @NonNull
    public final String subtitle;
    @NonNull
    public final String actionText;
    @NonNull
    public final String tag;
    @Nullable
    public final ContentRequest loader;
    /**
     * Filled by the builder's setPrice.
     */
    public final double weight;
    @Nullable
    public final Object extra;
    @Nullable
    public String extraA;
    @Nullable
    public String extraB;
    /**
     * Test forcing: load success after forceLoadSuccessDelay ms, or turned into a failure.
     */
    public final boolean testForce;
    public final long forceLoadSuccessDelay;
    public final boolean forceLoadSuccess2Failure;

    /**
     * Copies the builder field by field, so later builder changes do not reach this config. The
     * exceptions are the objects shared by reference: tracking, loader and extra.
     */
    BaseAdConfig(BaseAdConfigBuilder builder) {
        this.placementId = builder.placementId;
        this.loadCount = builder.loadCount;
        this.name = builder.name;
        this.width = builder.width;
        this.type = builder.type;
        this.timeout = builder.timeout;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.actionText = builder.actionText;
        this.tag = builder.tag;
        this.extraA = builder.extraA;
        this.extraB = builder.extraB;
        this.weight = builder.weight;
        this.loader = builder.loader;
        this.extra = builder.extra;
        this.tracking = builder.tracking;
        this.testForce = builder.testForce;
        this.forceLoadSuccessDelay = builder.forceLoadSuccessDelay;
        this.forceLoadSuccess2Failure = builder.forceLoadSuccess2Failure;
    }

    public static final class TrackingFlags {
        public void recordVisible(boolean isVisible) {

        }

        public void recordDuration(long showTime) {

        }

        public void recordClick(boolean isClicked) {

        }
    }

    /**
     * B is the concrete builder type, so chained setters keep access to subclass methods. Each
     * setter casts this to B without a check, so a subclass must pass its own type as B.
     */
    abstract static class BaseAdConfigBuilder<B, C> {
        private String placementId;
        private int loadCount;
        private String name;
        private int width;
        private int type;
        private int timeout;
        private String title;
        private String subtitle;
        private String actionText;
        private String tag;
        private String extraA;
        private String extraB;
        private double weight;
        private ContentRequest loader;
        private Object extra;
        private boolean testForce;
        private long forceLoadSuccessDelay;
        private boolean forceLoadSuccess2Failure;
        /**
         * A fresh builder always has its own TrackingFlags, so the flag setters never see null.
         */
        private TrackingFlags tracking = new TrackingFlags();

        BaseAdConfigBuilder() {
        }

        /**
         * Shallow copy of an existing config. tracking, loader and extra stay shared with the
         * source.
         */
        BaseAdConfigBuilder(@NonNull BaseAdConfig config) {
            this.placementId = config.placementId;
            this.loadCount = config.loadCount;
            this.name = config.name;
            this.width = config.width;
            this.type = config.type;
            this.timeout = config.timeout;
            this.title = config.title;
            this.subtitle = config.subtitle;
            this.actionText = config.actionText;
            this.tag = config.tag;
            this.extraA = config.extraA;
            this.extraB = config.extraB;
            this.weight = config.weight;
            this.loader = config.loader;
            this.extra = config.extra;
            this.tracking = config.tracking;
        }

        public B setTestForce(boolean testForce) {
            this.testForce = testForce;
            return (B) this;
        }

        public B setForceLoadSuccessDelay(long delay) {
            this.forceLoadSuccessDelay = delay;
            return (B) this;
        }

        public B setForceLoadSuccess2Failure(boolean toFailure) {
            this.forceLoadSuccess2Failure = toFailure;
            return (B) this;
        }

        public B setExtra(Object extra) {
            this.extra = extra;
            return (B) this;
        }

        /**
         * Stores nothing on the builder and forwards straight to tracking. On a builder from
         * toBuilder this also acts on the source config's tracking.
         */
        public B setVisibleFlag(boolean isVisible) {
            this.tracking.recordVisible(isVisible);
            return (B) this;
        }

        public B setDuration(long showTime) {
            this.tracking.recordDuration(showTime);
            return (B) this;
        }

        public B setActionText(String actionText) {
            this.actionText = actionText;
            return (B) this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return (B) this;
        }

        public B setExtraA(String extraA) {
            this.extraA = extraA;
            return (B) this;
        }

        public B setExtraB(String extraB) {
            this.extraB = extraB;
            return (B) this;
        }

        public B setClickFlag(boolean isClicked) {
            this.tracking.recordClick(isClicked);
            return (B) this;
        }

        public B setWidth(int width) {
            this.width = width;
            return (B) this;
        }

        public B setLoader(ContentRequest loader) {
            this.loader = loader;
            return (B) this;
        }

        public B setName(String name) {
            this.name = name;
            return (B) this;
        }

        public B setTimeout(int timeout) {
            this.timeout = timeout;
            return (B) this;
        }

        public B setLoadCount(int loadCount) {
            this.loadCount = loadCount;
            return (B) this;
        }

        public B setType(int type) {
            this.type = type;
            return (B) this;
        }

        public B setTitle(String title) {
            this.title = title;
            return (B) this;
        }

        public B setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return (B) this;
        }

        public B setPlacementId(String placementId) {
            this.placementId = placementId;
            return (B) this;
        }

        /**
         * The price is kept in weight.
         */
        public B setPrice(double price) {
            this.weight = price;
            return (B) this;
        }
    }
}
