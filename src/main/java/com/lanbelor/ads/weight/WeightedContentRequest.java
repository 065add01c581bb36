/*
 * Converts between request kinds. toWeightedRequest copies the weights and URLs out of a split or
 * plain request, and toPlainRequest and toSplitRequest rebuild those kinds from a weighted one. A
 * null input gives null.
 */
package com.lanbelor.ads.weight;

import androidx.annotation.Nullable;

public class WeightedContentRequest extends ContentRequest {

    /**
     * The builder keeps the array reference as it is, so a weighted request built from a split or
     * plain request shares that request's weights array.
     */
    @Nullable
    public final double[] weights;

    private WeightedContentRequest(WeightedRequestBuilder builder) {
        super(builder);
        this.weights = builder.weights;
    }

    /**
     * A weighted input is returned as the same object. Null, or any other subclass such as
     * BasicContentRequest, gives null.
     */
    @Nullable
    public static WeightedContentRequest toWeightedRequest(
            @Nullable ContentRequest request) {

        if (request instanceof SplitContentRequest) {

            SplitContentRequest splitContentRequest = (SplitContentRequest) request;

            WeightedRequestBuilder builder = new WeightedRequestBuilder();
            builder.setWeights(splitContentRequest.weights);
            // The URLs are already filtered, and the constructor copies them into a new list with
            // the same entries.
            builder.setNeighboringContentUrls(request.getContentUrls());

            return builder.build();

        } else if (request instanceof PlainContentRequest) {

            PlainContentRequest plainContentRequest = (PlainContentRequest) request;

            WeightedRequestBuilder builder = new WeightedRequestBuilder();
            builder.setWeights(plainContentRequest.weights);
            builder.setNeighboringContentUrls(request.getContentUrls());

            return builder.build();

        } else if (request instanceof WeightedContentRequest) {
            return (WeightedContentRequest) request;

        }

        return null;
    }
    
    /**
     * Copies the weights array reference and the URL list into a new plain request; null gives
     * null.
     */
    @Nullable
    public static PlainContentRequest toPlainRequest(
            @Nullable WeightedContentRequest request) {
        
        if (request != null) {
            PlainContentRequest.PlainRequestBuilder builder = new PlainContentRequest.PlainRequestBuilder();
            builder.setWeights(request.weights);
            builder.setNeighboringContentUrls(request.getContentUrls());

            return builder.build();
        }

        return null;
    }

    /**
     * Same as toPlainRequest, but builds a split request.
     */
    @Nullable
    public static SplitContentRequest toSplitRequest(@Nullable WeightedContentRequest request) {
        if (request != null) {
            SplitContentRequest.SplitRequestBuilder builder = new SplitContentRequest.SplitRequestBuilder();
            builder.setWeights(request.weights);
            builder.setNeighboringContentUrls(request.getContentUrls());

            return builder.build();
        }

        return null;
    }

    public static final class WeightedRequestBuilder extends Builder<WeightedRequestBuilder> {

        @Nullable
        private double[] weights;

        public WeightedRequestBuilder setWeights(@Nullable double[] weights) {
            this.weights = weights;
            return this;
        }

        /**
         * The constructor is private, so this is the only way to build a WeightedContentRequest.
         */
        public final WeightedContentRequest build() {
            return new WeightedContentRequest(this);
        }

    }

}
