package com.lanbelor.ads.data;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad config the config server answers with: one entry per app placement.
 */
public class AdRequestData {
    private List<ControllerData> data = new ArrayList<>();

    @Nullable
    public ControllerData find(String unitId) {
        if (data != null) {
            for (ControllerData controllerData : data) {
                if (TextUtils.equals(unitId, controllerData.getUnitId())) {
                    return controllerData;
                }
            }
        }
        return null;
    }
}
