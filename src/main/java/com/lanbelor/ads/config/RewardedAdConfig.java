/*
 * Ad configuration with only the base fields, built with type 4. toBuilder accepts any
 * BaseAdConfig, copies its base fields and replaces its type with 4; the no-argument builder
 * constructor is package-private and there is no newBuilder.
 */
package com.lanbelor.ads.config;

import androidx.annotation.NonNull;

public class RewardedAdConfig extends BaseAdConfig {
    private RewardedAdConfig(RewardedAdConfigBuilder builder) {
        super(builder);
    }

    public static RewardedAdConfigBuilder toBuilder(@NonNull BaseAdConfig config) {
        return new RewardedAdConfigBuilder(config);
    }

    public static final class RewardedAdConfigBuilder extends BaseAdConfigBuilder<RewardedAdConfigBuilder, RewardedAdConfig> {
        RewardedAdConfigBuilder() {
            super();
            setType(4);
        }

        RewardedAdConfigBuilder(@NonNull BaseAdConfig config) {
            super(config);
            setType(4);
        }

        public RewardedAdConfig build() {
            return new RewardedAdConfig(this);
        }
    }
}
