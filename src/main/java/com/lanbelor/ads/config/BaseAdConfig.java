/*
 * Holds the fields every ad configuration carries, plus the generic builder that each subclass
 * builder extends. A subclass builder either starts empty or copies an existing config, sets its
 * own type number and collects values through chained setters. It then passes itself to the
 * subclass constructor, which hands it to this class's constructor so each field is copied once.
 * Every field except extraA and extraB is final, so a built config is changed by going through
 * toBuilder and build, which make a new object.
 */
package com.lanbelor.ads.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.weight.ContentRequest;

public class BaseAdConfig {
    public final String placementId;
    public final int step;
    /**
     * The TrackingFlags reference is passed on, not copied, so configs rebuilt from one another
     * through toBuilder share one instance, and flag setters on any of their builders reach it.
     */
    @NonNull
    public final TrackingFlags tracking;
    public final String originLoadMethod;
    public final int loadMethod;
    public final int type;
    public final int platformId;
    @NonNull
    public final String amberAppId;
    @NonNull
    public final String amberPlacementId;
    @NonNull
    public final String platformAppId;
    @NonNull
    public final String platformPlacementId;
    @Nullable
    public final ContentRequest loader;
    public final double price;
    @Nullable
    public final Object extra;
    /**
     * Unlike the other fields these are not final, so extraA and extraB can be reassigned on a
     * built config.
     */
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
     * Package-private, so configs are created only by the subclass builders' build methods. It can
     * read the builder's private fields directly because the builder is nested in this class.
     */
    BaseAdConfig(BaseAdConfigBuilder builder) {
        this.placementId = builder.placementId;
        this.step = builder.step;
        this.originLoadMethod = builder.originLoadMethod;
        this.loadMethod = builder.loadMethod;
        this.type = builder.type;
        this.platformId = builder.platformId;
        this.amberAppId = builder.amberAppId;
        this.amberPlacementId = builder.amberPlacementId;
        this.platformAppId = builder.platformAppId;
        this.platformPlacementId = builder.platformPlacementId;
        this.extraA = builder.extraA;
        this.extraB = builder.extraB;
        this.price = builder.price;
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
     * B is the concrete builder type that every setter returns through an unchecked cast, so
     * chained calls keep the subclass type and its own setters stay reachable. For example,
     * IndexedAdConfig.newBuilder().setPlacementId("p").setIndex(3) compiles. The cast holds only
     * because each subclass builder passes itself as B.
     */
    abstract static class BaseAdConfigBuilder<B, C> {
        private String placementId;
        private int step;
        private String originLoadMethod;
        private int loadMethod;
        private int type;
        private int platformId;
        private String amberAppId;
        private String amberPlacementId;
        private String platformAppId;
        private String platformPlacementId;
        private String extraA;
        private String extraB;
        private double price;
        private ContentRequest loader;
        private Object extra;
        private boolean testForce;
        private long forceLoadSuccessDelay;
        private boolean forceLoadSuccess2Failure;
        /**
         * An empty builder gets a fresh TrackingFlags; the copying constructor replaces it with
         * the source config's instance.
         */
        private TrackingFlags tracking = new TrackingFlags();

        BaseAdConfigBuilder() {
        }

        /**
         * Copies each value from an existing config except testForce, forceLoadSuccessDelay and
         * forceLoadSuccess2Failure, which stay false, 0 and false. Type is copied here and then
         * overwritten by every subclass builder that calls setType.
         */
        BaseAdConfigBuilder(@NonNull BaseAdConfig config) {
            this.placementId = config.placementId;
            this.step = config.step;
            this.originLoadMethod = config.originLoadMethod;
            this.loadMethod = config.loadMethod;
            this.type = config.type;
            this.platformId = config.platformId;
            this.amberAppId = config.amberAppId;
            this.amberPlacementId = config.amberPlacementId;
            this.platformAppId = config.platformAppId;
            this.platformPlacementId = config.platformPlacementId;
            this.extraA = config.extraA;
            this.extraB = config.extraB;
            this.price = config.price;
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
         * These flag setters store nothing in the builder. They call the TrackingFlags instance at
         * once, so their effect happens at call time and not at build.
         */
        public B setVisibleFlag(boolean isVisible) {
            this.tracking.recordVisible(isVisible);
            return (B) this;
        }

        public B setDuration(long showTime) {
            this.tracking.recordDuration(showTime);
            return (B) this;
        }

        public B setPlatformAppId(String platformAppId) {
            this.platformAppId = platformAppId;
            return (B) this;
        }

        public B setPlatformPlacementId(String platformPlacementId) {
            this.platformPlacementId = platformPlacementId;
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

        public B setLoadMethod(int loadMethod) {
            this.loadMethod = loadMethod;
            return (B) this;
        }

        public B setLoader(ContentRequest loader) {
            this.loader = loader;
            return (B) this;
        }

        public B setOriginLoadMethod(String originLoadMethod) {
            this.originLoadMethod = originLoadMethod;
            return (B) this;
        }

        public B setPlatformId(int platformId) {
            this.platformId = platformId;
            return (B) this;
        }

        public B setStep(int step) {
            this.step = step;
            return (B) this;
        }

        public B setType(int type) {
            this.type = type;
            return (B) this;
        }

        public B setAmberAppId(String amberAppId) {
            this.amberAppId = amberAppId;
            return (B) this;
        }

        public B setAmberPlacementId(String amberPlacementId) {
            this.amberPlacementId = amberPlacementId;
            return (B) this;
        }

        public B setPlacementId(String placementId) {
            this.placementId = placementId;
            return (B) this;
        }

        public B setPrice(double price) {
            this.price = price;
            return (B) this;
        }
    }
}
