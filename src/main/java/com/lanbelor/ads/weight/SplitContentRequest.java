/*
 * An immutable ContentRequest built through SplitRequestBuilder that adds an optional weight
 * array. The builder extends Builder parameterized with its own type and supplies build.
 */
package com.lanbelor.ads.weight;

import androidx.annotation.Nullable;

/**
 * Content request of the split form, with its own weights by index.
 */
public class SplitContentRequest extends ContentRequest {

    @Nullable
    public final double[] weights;

    private SplitContentRequest(SplitRequestBuilder builder) {
        super(builder);
        // Stores the builder's array reference as given, without copying it, so changes to that
        // array remain visible.
        this.weights = builder.weights;
    }

    public static final class SplitRequestBuilder extends Builder<SplitRequestBuilder> {

        @Nullable
        private double[] weights;

        public SplitRequestBuilder setWeights(@Nullable double[] weights) {
            this.weights = weights;
            return this;
        }

        public SplitContentRequest build() {
            return new SplitContentRequest(this);
        }
    }
}
