package com.lanbelor.ads.weight;

import androidx.annotation.Nullable;

/**
 * Basic content request, with its own weights by index.
 */
public class AdData2 extends ContentRequest {

    @Nullable
    public final double[] weights;

    private AdData2(AdData2Builder builder) {
        super(builder);
        this.weights = builder.weights;
    }

    /**
     * True when the request names neighboring content.
     */
    public boolean hasContent() {
        return !getContentUrls().isEmpty();
    }

    public static final class AdData2Builder extends Builder<AdData2Builder> {

        @Nullable
        private double[] weights;

        public AdData2Builder setWeights(@Nullable double[] weights) {
            this.weights = weights;
            return this;
        }

        public AdData2 build() {
            return new AdData2(this);
        }
    }
}
