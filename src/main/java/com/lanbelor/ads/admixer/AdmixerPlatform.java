/*
 * Plugs the Admixer network into the SDK's platform base. It names itself by a fixed key and name,
 * and it reads its version code from a named build setting. Init reports success without using the
 * context or the app key. It builds one AdmixerAd for each config.
 */
package com.lanbelor.ads.admixer;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanbelor.ads.BaseAdPlatform;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.controller.AdController;
import com.lanbelor.ads.core.manager.AdManager;
import com.lanbelor.ads.exception.AdException;
import com.lanbelor.ads.utils.VersionUtils;

/**
 * Admixer platform (the com.sdk.api network). Its SDK needs no start-up of its own, so init
 * succeeds at once.
 */
public class AdmixerPlatform extends BaseAdPlatform {

    @Override
    public int getKey() {
        return 50040;
    }

    @Override
    public String getPlatformName() {
        return "admixer";
    }

    @Override
    public int getVersionCode() {
        // The code is looked up by this setting name, so renaming the setting on one side breaks
        // the lookup.
        return VersionUtils.readVersionCode("LIB_AD_ADMIXER_VERSION_CODE");
    }

    @Override
    protected void performInit(@NonNull Context context, @Nullable String appKey) {
        notifyInitSuccess();
    }

    @Override
    protected AdController buildAdapter(@NonNull AdManager adManager, @NonNull BaseAdConfig config) {
        try {
            // If the controller's constructor throws AdException, the caller gets null instead of
            // the exception.
            return new AdmixerAd(adManager, config);
        } catch (AdException e) {
            return null;
        }
    }
}
