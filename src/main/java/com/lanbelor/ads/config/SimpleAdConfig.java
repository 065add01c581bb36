/*
 * Ad configuration with only the base fields. Its builder never calls setType, so type stays 0,
 * and the BannerAdConfig and IndexedAdConfig toBuilder methods accept it.
 */
package com.lanbelor.ads.config;

public class SimpleAdConfig extends BaseAdConfig {

    private SimpleAdConfig(SimpleAdConfigBuilder builder) {
        super(builder);
    }

    public static SimpleAdConfigBuilder newBuilder() {
        return new SimpleAdConfigBuilder();
    }
    public static final class SimpleAdConfigBuilder extends BaseAdConfigBuilder<SimpleAdConfigBuilder, SimpleAdConfig> {
        SimpleAdConfigBuilder() {
            super();
        }

        public SimpleAdConfig build() {
            return new SimpleAdConfig(this);
        }
    }
}
