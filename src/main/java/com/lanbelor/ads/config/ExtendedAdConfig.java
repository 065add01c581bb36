/*
 * Ad configuration with only the base fields, built with type 3. toBuilder accepts any
 * BaseAdConfig, copies its base fields and replaces its type with 3; there is no newBuilder.
 */
package com.lanbelor.ads.config;

import androidx.annotation.NonNull;

public class ExtendedAdConfig extends BaseAdConfig {
    private ExtendedAdConfig(ExtendedAdConfigBuilder builder) {
        super(builder);
    }

    public static ExtendedAdConfigBuilder toBuilder(@NonNull BaseAdConfig config) {
        return new ExtendedAdConfigBuilder(config);
    }

    public static final class ExtendedAdConfigBuilder extends BaseAdConfigBuilder<ExtendedAdConfigBuilder, ExtendedAdConfig> {

        ExtendedAdConfigBuilder() {
            super();
            setType(3);
        }

        ExtendedAdConfigBuilder(@NonNull BaseAdConfig config) {
            super(config);
            setType(3);
        }

        public ExtendedAdConfig build() {
            return new ExtendedAdConfig(this);
        }
    }
}
