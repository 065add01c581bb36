package com.lanbelor.ads.config;

import androidx.annotation.NonNull;

/**
 * Has no newBuilder, so instances come only from toBuilder. That method accepts any BaseAdConfig
 * subclass.
 */
public class ExtendedAdConfig extends BaseAdConfig {
    private ExtendedAdConfig(InterstitialAdConfigBuilder builder) {
        super(builder);
    }

    public static InterstitialAdConfigBuilder toBuilder(@NonNull BaseAdConfig config) {
        return new InterstitialAdConfigBuilder(config);
    }

    public static final class InterstitialAdConfigBuilder extends BaseAdConfigBuilder<InterstitialAdConfigBuilder, ExtendedAdConfig> {

        InterstitialAdConfigBuilder() {
            super();
            setType(3);
        }

        InterstitialAdConfigBuilder(@NonNull BaseAdConfig config) {
            super(config);
            // Overwrites the type copied from the source config with 3.
            setType(3);
        }

        public ExtendedAdConfig build() {
            return new ExtendedAdConfig(this);
        }
    }
}
