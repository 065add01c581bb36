/*
 * Holds the neighbouring content URLs of an ad request and resolves a weight factor for each ad
 * type. The weight comes from the request's own weights array, then from the global eCPM factors,
 * and finally falls back to 1. Builder is self-typed so that its setters return the concrete
 * subclass builder.
 */
package com.lanbelor.ads.weight;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.utils.AdLogger;

import java.util.ArrayList;
import java.util.List;

public abstract class ContentRequest {

    private List<String> contentUrls = new ArrayList<>();

    /**
     * Drops null and empty URLs, so ["a", "", null] becomes ["a"]; a null URL list leaves the list
     * empty.
     */
    protected ContentRequest(Builder<?> builder) {
        if (builder.neighboringContentUrls != null) {
            for (String url : builder.neighboringContentUrls) {
                if (!TextUtils.isEmpty(url)) {
                    contentUrls.add(url);
                }
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<String> getContentUrls() {
        return contentUrls;
    }

    /**
     * Example with request weights {0.5, 2}: adTypeId 1 gives 2, and adTypeId 3 gives 1 from
     * getWeightAt, so the global factors are skipped. A null weights array, a null request or any
     * other subclass falls to the global factors. A negative stored weight also falls back, and 1
     * is returned when nothing non-negative is found.
     */
    public static double getWeight(@Nullable ContentRequest request, final int adTypeId) {
        double weight = -1;
        if (request instanceof SplitContentRequest) {
            SplitContentRequest splitRequest = (SplitContentRequest) request;
            weight = getWeightAt(splitRequest.weights, adTypeId);

        } else if (request instanceof PlainContentRequest) {
            PlainContentRequest plainRequest = (PlainContentRequest) request;
            weight = getWeightAt(plainRequest.weights, adTypeId);

        } else if (request instanceof BasicContentRequest) {
            BasicContentRequest basicRequest = (BasicContentRequest) request;
            weight = getWeightAt(basicRequest.weights, adTypeId);

        } else if (request instanceof WeightedContentRequest) {
            WeightedContentRequest weightedRequest = (WeightedContentRequest) request;
            weight = getWeightAt(weightedRequest.weights, adTypeId);
        }

        // Fall back to the global weights, then to 1
        if (weight < 0) {
            double[] weights = AmberAdSdk.getInstance().getGlobalConfig().getEcpmFactors();
            if (weights != null && weights.length > adTypeId) {
                weight = weights[adTypeId];
            }
        }

        return weight < 0 ? 1 : weight;
    }

    /**
     * -1 means no array, which sends the caller on to the global factors. An index past the end
     * returns 1, which does not fall back.
     */
    private static double getWeightAt(@Nullable final double[] weights, final int index) {
        if (weights == null) {
            return -1;
        }

        if (weights.length <= index) {
            return 1;
        }

        return weights[index];
    }

    public static abstract class Builder<T extends Builder> {

        private List<String> neighboringContentUrls;

        public T setNeighboringContentUrls(List<String> neighboringContentUrls) {
            this.neighboringContentUrls = neighboringContentUrls;
            AdLogger.debug("neighboringContentUrls : "+neighboringContentUrls);
            // Unchecked cast; T has to be the subclass builder's own type for the returned object
            // to match.
            return (T) this;
        }

    }

}
