package com.lanbelor.ads.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * Flow (in-house) ad source of a config entry: a single source or a source set.
 */
public class FlowAdData {
    private String sourceId;
    private int sourceType;

    public static boolean isValid(@Nullable FlowAdData data) {
        return data != null && !TextUtils.isEmpty(data.sourceId);
    }

    /**
     * Source type 1 is a source set.
     */
    public static boolean isSourceSetAd(@Nullable FlowAdData data) {
        return data != null && data.sourceType == 1;
    }
}
