/*
 * Serves version codes from one shared instance: the SDK's own code, and the largest code among it
 * and every registered platform creator. Each is cached after its first positive result.
 */
package com.lanbelor.ads.version;

import android.os.Bundle;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.IAdPlatformCreator;
import com.lanbelor.ads.utils.VersionUtils;

import java.util.Map;

public class SdkVersion {
    private static final SdkVersion INSTANCE = new SdkVersion();
    /**
     * Zero means not yet read; a result of zero or less is not cached, so the lookup repeats on
     * the next call.
     */
    private int cachedSdkVersionCode = 0;
    private int cachedMaxVersionCode = 0;

    private SdkVersion() {
    }

    private synchronized int readSdkVersionCode() {
        if (cachedSdkVersionCode > 0) {
            return cachedSdkVersionCode;
        }
        cachedSdkVersionCode = VersionUtils.readVersionCode("AD_SDK_VERSION_CODE");
        return cachedSdkVersionCode;
    }

    public static SdkVersion getInstance() {
        return INSTANCE;
    }

    private synchronized int getMaxVersionCode() {
        if (cachedMaxVersionCode > 0) {
            return cachedMaxVersionCode;
        }
        // Once positive, the maximum is kept, so creators registered after that first computation
        // are not counted. For example, SDK 120 with creators at 90 and 130 yields 130.
        cachedMaxVersionCode = readSdkVersionCode();

        // 平台SDK的最大值也算进入
        Map<Integer, IAdPlatformCreator> map = AmberAdSdk.getInstance().getAdPlatformCreators();
        for (IAdPlatformCreator creator : map.values()) {
            int versionCode = creator.getVersionCode();
            if (versionCode > cachedMaxVersionCode) {
                cachedMaxVersionCode = versionCode;
            }
        }
        return cachedMaxVersionCode;
    }

    public int getAdaptiveBannerHeight() {
        // Reads an int height from the extras of the creator registered under 50002, returning 0
        // when that creator, its extras or the key is missing.
        IAdPlatformCreator creator = AmberAdSdk.getInstance().getAdPlatformCreators().get(50002);
        if (creator != null) {
            Bundle extras = creator.getExtras();
            if (extras != null) {
                return extras.getInt("key_admob_adaptive_ad_size_height", 0);
            }
        }
        return 0;
    }

    public synchronized String getSdkVersionString() {
        int versionCode = getInstance().readSdkVersionCode();
        return versionCode > 0 ? String.valueOf(versionCode) : null;
    }

    /**
     * Unlike getSdkVersionString, which returns null, a non-positive maximum here gives an empty
     * string.
     */
    public synchronized String getMaxVersionString() {
        int maxVersionCode = getInstance().getMaxVersionCode();
        return maxVersionCode > 0 ? String.valueOf(maxVersionCode) : "";
    }
}
