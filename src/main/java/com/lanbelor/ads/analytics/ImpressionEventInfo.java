/*
 * Builds a record of one impression duration with a random id and string values, which can be read
 * as JSON or as a map.
 */
package com.lanbelor.ads.analytics;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.lanbelor.ads.cache.AdInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One impression-duration record: which ad was seen and for how long.
 */
public final class ImpressionEventInfo {
    private final String id;
    private final Map<String, String> values = new HashMap<>();

    private ImpressionEventInfo(String id) {
        this.id = id;
    }

    @NonNull
    public static ImpressionEventInfo create(@NonNull AdInfo ad, long duration) {
        // Each record gets a fresh random UUID, so two records of the same ad never share an id.
        ImpressionEventInfo info = new ImpressionEventInfo(UUID.randomUUID().toString());
        // String.valueOf turns a null field into the text "null" instead of throwing.
        info.values.put("ads_pid", String.valueOf(ad.getAmberPlacementId()));
        info.values.put("pid", String.valueOf(ad.getPid()));
        info.values.put("platform", String.valueOf(ad.getPlatformId()));
        info.values.put("ad_type", String.valueOf(ad.getAdTypeId()));
        info.values.put("duration", String.valueOf(duration));
        return info;
    }

    public String getId() {
        return id;
    }

    /**
     * Serializes only the values; the id is not part of the JSON.
     */
    public String toJson() {
        return new Gson().toJson(values);
    }

    /**
     * Returns a copy, so the record cannot be changed from outside.
     */
    public Map<String, String> toMap() {
        return new HashMap<>(values);
    }
}
