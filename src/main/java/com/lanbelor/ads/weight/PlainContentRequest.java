/*
 * An immutable ContentRequest built through PlainRequestBuilder that adds an optional weight
 * array. The builder extends Builder parameterized with its own type and supplies build.
 */
package com.lanbelor.ads.weight;

import androidx.annotation.Nullable;

/**
 * Content request of the plain form, with its own weights by index.
 */
public class PlainContentRequest extends ContentRequest {

    @Nullable
    public final double[] weights;

    private PlainContentRequest(PlainRequestBuilder builder) {
        super(builder);
        // Stores the builder's array reference as given, without copying it, so changes to that
        // array remain visible.
        this.weights = builder.weights;
    }

    public static final class PlainRequestBuilder extends Builder<PlainRequestBuilder> {

        @Nullable
        private double[] weights;

        public PlainRequestBuilder setWeights(@Nullable double[] weights) {
            this.weights = weights;
            return this;
        }

        public PlainContentRequest build() {
            return new PlainContentRequest(this);
        }
    }
}
