/*
 * Ad configuration that adds a show count and a native view config to the base fields, with type 5
 * set by its builder. Unlike the banner and indexed converters, its toBuilder accepts every
 * BaseAdConfig and always rewrites the loader through WeightedContentRequest.toWeightedRequest, so
 * getAdData can return that loader typed.
 */
package com.lanbelor.ads.config;

import androidx.annotation.NonNull;

import com.lanbelor.ads.weight.WeightedContentRequest;
import com.lanbelor.ads.banner.config.NativeAdViewConfig;

public class NativeAdConfig extends BaseAdConfig {
    public final int showCount;
    @NonNull
    public final NativeAdViewConfig nativeSource;

    private NativeAdConfig(NativeAdConfigBuilder builder) {
        super(builder);
        nativeSource = builder.nativeSource;
        showCount = builder.showCount;
    }

    public static NativeAdConfigBuilder newBuilder() {
        return new NativeAdConfigBuilder();
    }

    /**
     * A plain cast of loader: it returns null when loader is null and throws ClassCastException if
     * a loader of another ContentRequest type was set on the builder directly.
     */
    public WeightedContentRequest getAdData() {
        return (WeightedContentRequest) loader;
    }

    public static NativeAdConfigBuilder toBuilder(@NonNull BaseAdConfig config) {
        NativeAdConfigBuilder builder = new NativeAdConfigBuilder(config);
        builder.setLoader(WeightedContentRequest.toWeightedRequest(config.loader));
        // Extra fields are chosen by the source's runtime type. A BannerAdConfig gives
        // nativeSource, an IndexedAdConfig's index becomes showCount (index 4 gives showCount 4),
        // and a NativeAdConfig gives both. Any other config leaves showCount 0 and nativeSource
        // unset without throwing.
        if (config instanceof BannerAdConfig) {
            builder.setNativeSource(((BannerAdConfig) config).nativeSource);
        } else if (config instanceof IndexedAdConfig) {
            builder.setShowCount(((IndexedAdConfig) config).index);
        } else if (config instanceof NativeAdConfig) {
            NativeAdConfig nativeAdConfig =  (NativeAdConfig) config;
            builder.setNativeSource(nativeAdConfig.nativeSource);
            builder.setShowCount(nativeAdConfig.showCount);
        }

        return builder;
    }

    public static final class NativeAdConfigBuilder extends BaseAdConfigBuilder<NativeAdConfigBuilder, NativeAdConfig> {
        private int showCount;
        @NonNull
        private NativeAdViewConfig nativeSource;

        NativeAdConfigBuilder() {
            super();
            setType(5);
        }

        NativeAdConfigBuilder(@NonNull BaseAdConfig config) {
            super(config);
            setType(5);
        }

        public NativeAdConfigBuilder setShowCount(int showCount) {
            this.showCount = showCount;
            return this;
        }

        public NativeAdConfig build() {
            return new NativeAdConfig(this);
        }

        public NativeAdConfigBuilder setNativeSource(NativeAdViewConfig nativeSource) {
            this.nativeSource = nativeSource;
            return this;
        }
    }
}
