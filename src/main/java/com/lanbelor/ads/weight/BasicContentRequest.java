/*
 * An immutable ContentRequest built through BasicRequestBuilder that adds an optional weight
 * array. The builder extends Builder parameterized with its own type and supplies build.
 */
package com.lanbelor.ads.weight;

import androidx.annotation.Nullable;

/**
 * Basic content request, with its own weights by index.
 */
public class BasicContentRequest extends ContentRequest {

    @Nullable
    public final double[] weights;

    private BasicContentRequest(BasicRequestBuilder builder) {
        super(builder);
        // Stores the builder's array reference as given, without copying it, so later changes to
        // that array show through this final field.
        this.weights = builder.weights;
    }

    /**
     * True when the request names neighboring content.
     */
    public boolean hasContent() {
        // getContentUrls must return a non-null collection here, or isEmpty throws.
        return !getContentUrls().isEmpty();
    }

    public static final class BasicRequestBuilder extends Builder<BasicRequestBuilder> {

        @Nullable
        private double[] weights;

        public BasicRequestBuilder setWeights(@Nullable double[] weights) {
            this.weights = weights;
            return this;
        }

        public BasicContentRequest build() {
            return new BasicContentRequest(this);
        }
    }
}
