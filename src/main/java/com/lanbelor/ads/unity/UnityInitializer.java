package com.lanbelor.ads.unity;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.init.InitError;
import com.lanbelor.ads.init.InitResultCallback;
import com.lanbelor.ads.settings.AdSettings;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

@RestrictTo(RestrictTo.Scope.LIBRARY)
class UnityInitializer {
    private static UnityInitializer instance = new UnityInitializer();

    private UnityInitializer() {
    }

    public static UnityInitializer getInstance() {
        return instance;
    }

    public synchronized void initialize(Context context, String gameId, @Nullable InitResultCallback callback) {
        if (TextUtils.isEmpty(gameId)) {
            gameId = AdSettings.getInstance().getAppId(50033);
            if (TextUtils.isEmpty(gameId)) {
                gameId = AdSettings.getInstance().getAppId(50036);
                if (TextUtils.isEmpty(gameId)) {
                    if (null != callback) {
                        callback.onInitStart();
                        callback.onInitFailure(50033, InitError.EMPTY_APP_ID);
                    }
                    return;
                }
            }
        }

        if (null != callback) {
            callback.onInitStart();
        }

        boolean isDebug = AmberAdSdk.getInstance().isTestAd();
        UnityAds.setDebugMode(isDebug);
        MetaData privacyMetaData = new MetaData(context);
        privacyMetaData.set("user.nonbehavioral", false);
        privacyMetaData.commit();

        if (UnityAds.isInitialized()) {
            if (null != callback) {
                callback.onInitSuccess(50033);
            }
        } else {
            UnityAds.initialize(context, gameId, isDebug, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    if (null != callback) {
                        callback.onInitSuccess(50033);
                    }
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    if (null != callback) {
                        callback.onInitFailure(50033, InitError.create(error.toString()));
                    }
                }
            });
        }
    }

}
