package com.lanbelor.ads.ext.ad;

import com.lanbelor.ads.cache2.SpaceManager;
import com.lanbelor.ads.combo.impl.AdInstanceController;

/**
 * The app's listener of a space slot. onWarning tells that the slot's view was laid out.
 */
public interface ExtAdListener {
    void onError(String msg);

    default void onWarning(SpaceManager spaceManager) {
    }

    void onAdLoaded(AdInstanceController ad);

    default void onAdShown(AdInstanceController ad) {
    }

    default void onAdClicked(AdInstanceController ad) {
    }

    default void onAdClosed(AdInstanceController ad) {
    }

    default void onAdRewarded(AdInstanceController ad) {
    }
}
