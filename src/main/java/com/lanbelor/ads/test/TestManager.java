/*
 * Routes two SDK hooks, load-listener wrapping and controller-data override, to a TestManager
 * implementation looked up through ImplUtil while the SDK reports test-ad mode. Outside that mode,
 * or when the lookup fails, each hook returns its argument unchanged.
 */
package com.lanbelor.ads.test;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amber.lib.protocol.impl.ImplUtil;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.core.listener.AdLoadListener;
import com.lanbelor.ads.data.ControllerData;

@Keep
public abstract class TestManager {
    protected TestManager() {
    }

    @NonNull
    public static AdLoadListener<AdInfo> createInLoadListenerProxy(@NonNull AdLoadListener<AdInfo> inListener) {
        return getInstance() != null ? getInstance().innerCreateInLoadListenerProxy(inListener) : inListener;
    }

    /**
     * Returns null when test mode is off or when the check or the lookup throws; callers treat
     * null as no override.
     */
    protected static TestManager getInstance() {
        TestManager managerInstance = null;
        try {
            if (AmberAdSdk.getInstance().isTestAd()) {
                managerInstance = ImplUtil.getInstance(TestManager.class);
            }
        } catch (Exception ignore) {
        }
        return managerInstance;
    }

    @Nullable
    public static ControllerData tryOverrideControllerData(@Nullable String platformId, @Nullable ControllerData data) {
        return getInstance() != null ? getInstance().innerTryOverrideControllerData(platformId, data) : data;
    }

    /**
     * Package-private and abstract, so an implementation must live in this package.
     */
    abstract @NonNull AdLoadListener<AdInfo> innerCreateInLoadListenerProxy(@NonNull AdLoadListener<AdInfo> inListener);

    abstract @Nullable ControllerData innerTryOverrideControllerData(@Nullable String platformId, @Nullable ControllerData data);
}
