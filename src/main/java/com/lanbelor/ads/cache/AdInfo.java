/*
 * Read-only description of one ad: its platform, type, step, priority and placement ids, plus its
 * config, which is never null, and extra info, which may be null.
 */
package com.lanbelor.ads.cache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.config.BaseAdConfig;

public interface AdInfo {
    int getPlatformId();

    @NonNull
    BaseAdConfig getAdConfig();

    @Nullable
    String getExtraInfo();

    int getStep();

    int getPriority();

    String getAdId();

    String getPlacementId();

    String getPid();

    String getAmberPlacementId();

    int getAdTypeId();

    String getPlacementName();
}
