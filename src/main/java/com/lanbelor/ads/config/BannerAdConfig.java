/*
 * Immutable ad configuration that adds a native view config to the shared base fields and is built
 * only through its nested builder, which sets type 1. toBuilder turns an existing config back into
 * a builder so a copy can be edited and rebuilt as a banner config.
 */
package com.lanbelor.ads.config;

import androidx.annotation.NonNull;

import com.lanbelor.ads.banner.config.NativeAdViewConfig;

public class BannerAdConfig extends BaseAdConfig {
    @NonNull
    public final NativeAdViewConfig nativeSource;

    private BannerAdConfig(BannerAdConfigBuilder builder) {
        super(builder);
        nativeSource = builder.nativeSource;
    }

    public static BannerAdConfigBuilder newBuilder() {
        return new BannerAdConfigBuilder();
    }

    /**
     * Base fields come from the copying builder constructor, and nativeSource is taken only from
     * another BannerAdConfig. A SimpleAdConfig gives a builder with nativeSource unset, and any
     * other subclass throws IllegalArgumentException, so an IndexedAdConfig cannot be converted
     * here.
     */
    public static BannerAdConfigBuilder toBuilder(@NonNull BaseAdConfig config) {
        BannerAdConfigBuilder builder = new BannerAdConfigBuilder(config);
        if (config instanceof BannerAdConfig) {
            builder.setNativeSource(((BannerAdConfig) config).nativeSource);
        } else if (!(config instanceof SimpleAdConfig)) {
            throw new IllegalArgumentException(String.format("Don't support BaseAdConfig:%s", config));
        }

        return builder;
    }

    public static final class BannerAdConfigBuilder extends BaseAdConfigBuilder<BannerAdConfigBuilder, BannerAdConfig> {
        @NonNull
        private NativeAdViewConfig nativeSource;

        BannerAdConfigBuilder() {
            super();
            setType(1);
        }

        BannerAdConfigBuilder(@NonNull BaseAdConfig config) {
            super(config);
            setType(1);
        }

        public BannerAdConfig build() {
            return new BannerAdConfig(this);
        }

        public BannerAdConfigBuilder setNativeSource(NativeAdViewConfig nativeSource) {
            this.nativeSource = nativeSource;
            return this;
        }
    }
}
