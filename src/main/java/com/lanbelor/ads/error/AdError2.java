/*
 * Describes an ad failure, optionally tied to the AdInfo that failed. The step, ad type and
 * platform of that AdInfo are copied at construction. The static factories build all instances;
 * createMessageOnly passes a null target, which the constructor maps to step -1 and to type and
 * platform 0. getUniqueKey reduces the code and message to a short key, and toString adds readable
 * type and platform names.
 */
package com.lanbelor.ads.error;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.constant.AdPlatformNames;
import com.lanbelor.ads.constant.AdTypeNames;
import com.lanbelor.ads.cache.AdInfo;

public class AdError2<T extends AdInfo> {

    private final int step;
    private final int adTypeId;
    private final int platformId;

    private final int errorCode;
    private final String errorMsg;

    private final @Nullable
    T target;

    /**
     * Returns the raw AdError2 type, so callers lose the generic target type.
     */
    public static <T extends AdInfo> AdError2 create(@NonNull T target, int errorCode, String errorMsg) {
        return new AdError2<>(target, errorCode, errorMsg);
    }

    /**
     * Uses -1 as the error code when the caller has none.
     */
    public static <T extends AdInfo> AdError2 createWithDefaultCode(@NonNull T target, String errorMsg) {
        return create(target, -1, errorMsg);
    }

    public static AdError2 createMessageOnly(String errorMsg) {
        return createWithDefaultCode(null, errorMsg);
    }

    private AdError2(T target, int errorCode, String errorMsg) {
        this.target = target;
        // The values are copied once, so later changes to the target do not alter this error.
        this.step = target == null ? -1 : target.getStep();
        this.adTypeId = target == null ? 0 : this.target.getAdTypeId();
        this.platformId = target != null ? this.target.getPlatformId() : 0;
        this.errorCode = validateCode(adTypeId, platformId, errorCode);
        this.errorMsg = validateMessage(adTypeId, platformId, errorMsg);
    }

    /**
     * Returns errorCode as given; the type and platform have no effect on it.
     */
    private int validateCode(int adTypeId, int platformId, int errorCode) {
        return errorCode;
    }

    private String validateMessage(int adTypeId, int platformId, String errorMsg) {
        return errorMsg;
    }

    /**
     * Code 3 with message "no fill" becomes "3__no fill", then "3__no_fill". A null message
     * appears as the text "null". Replacing spaces keeps the length, so the 99-character cap still
     * holds afterwards.
     */
    public String getUniqueKey() {
        StringBuilder keyBuilder = new StringBuilder();
        keyBuilder.append(getErrorCode()).append("__").append(getErrorMsg());
        String uniqueKey = keyBuilder.toString();

        // 最多只有99位
        if (uniqueKey.length() > 99) {
            uniqueKey = uniqueKey.substring(0, 99);
        }

        // 空格改为 _
        uniqueKey = uniqueKey.replace(" ", "_");

        return uniqueKey;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        // Type and platform names are resolved through AdTypeNames and AdPlatformNames; the target
        // appears only as its simple class name, or as NULL.
        return "AdError{" +
                "mAdStep=" + step +
                ", mAdTypeId=" + adTypeId +
                ", mAdTypeName='" + AdTypeNames.nameOf(adTypeId) + '\'' +
                ", mAdPlatformId=" + platformId +
                ", mAdPlatformName='" + AdPlatformNames.nameOf(platformId) + '\'' +
                ", mErrorCode=" + errorCode +
                ", mErrorMsg='" + errorMsg + '\'' +
                ", mTarget=" + (target == null ? "NULL" : target.getClass().getSimpleName()) +
                '}';
    }
}
