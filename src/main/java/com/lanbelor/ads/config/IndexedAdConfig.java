/*
 * Ad configuration that adds an integer index to the base fields. Its builder sets type 2, and
 * toBuilder turns an existing config back into an editable builder.
 */
package com.lanbelor.ads.config;

import androidx.annotation.NonNull;

public class IndexedAdConfig extends BaseAdConfig {
    public final int index;

    private IndexedAdConfig(IndexedAdConfigBuilder builder) {
        super(builder);
        index = builder.index;
    }

    public static IndexedAdConfigBuilder newBuilder() {
        return new IndexedAdConfigBuilder();
    }

    /**
     * Base fields are copied from any config, but the index comes only from another
     * IndexedAdConfig. A SimpleAdConfig leaves index at 0, and any other subclass, such as a
     * BannerAdConfig, throws IllegalArgumentException.
     */
    public static IndexedAdConfigBuilder toBuilder(@NonNull BaseAdConfig config) {
        IndexedAdConfigBuilder builder =  new IndexedAdConfigBuilder(config);
        if (config instanceof IndexedAdConfig) {
            builder.setIndex(((IndexedAdConfig) config).index);
        } else if (!(config instanceof SimpleAdConfig)) {
            throw new IllegalArgumentException(String.format("Don't support BaseAdConfig:%s", config));
        }
        return builder;
    }

    public static final class IndexedAdConfigBuilder extends BaseAdConfigBuilder<IndexedAdConfigBuilder, IndexedAdConfig> {
        private int index;

        IndexedAdConfigBuilder() {
            super();
            setType(2);
        }

        IndexedAdConfigBuilder(@NonNull BaseAdConfig config) {
            super(config);
            setType(2);
        }

        public IndexedAdConfigBuilder setIndex(int index) {
            this.index = index;
            return this;
        }

        public IndexedAdConfig build() {
            return new IndexedAdConfig(this);
        }
    }
}
