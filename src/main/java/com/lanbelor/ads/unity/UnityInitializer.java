/*
 * Holds one shared initializer that starts the Unity Ads SDK and reports the result through an
 * optional InitResultCallback. An empty game id falls back to the app id stored in AdSettings
 * under 50033, then under 50036. Before initializing, it applies the SDK's test flag as Unity
 * debug mode and commits privacy metadata on every call. Because initialize is synchronized,
 * concurrent callers run these steps one at a time.
 */
package com.lanbelor.ads.unity;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.error.AdError2;
import com.lanbelor.ads.callback.InitResultCallback;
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
                    // onStart is sent before onFailure so callers see the same start-then-result
                    // sequence as on the normal path.
                    if (null != callback) {
                        callback.onStart();
                        callback.onFailure(50033, AdError2.createMessageOnly("app id is empty"));
                    }
                    return;
                }
            }
        }

        if (null != callback) {
            callback.onStart();
        }

        boolean isDebug = AmberAdSdk.getInstance().isTestAd();
        UnityAds.setDebugMode(isDebug);
        MetaData privacyMetaData = new MetaData(context);
        privacyMetaData.set("user.nonbehavioral", false);
        privacyMetaData.commit();

        // If Unity is already initialized, success is delivered synchronously inside this call;
        // otherwise it arrives later through the Unity initialization listener.
        if (UnityAds.isInitialized()) {
            if (null != callback) {
                callback.onSuccess(50033);
            }
        } else {
            UnityAds.initialize(context, gameId, isDebug, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    if (null != callback) {
                        callback.onSuccess(50033);
                    }
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                    if (null != callback) {
                        // The failure is always reported under 50033, whichever app id was used,
                        // with the Unity error's toString as the message.
                        callback.onFailure(50033, AdError2.createMessageOnly(error.toString()));
                    }
                }
            });
        }
    }

}
