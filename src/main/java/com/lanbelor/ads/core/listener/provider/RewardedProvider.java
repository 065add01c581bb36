package com.lanbelor.ads.core.listener.provider;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.cache.view.ViewTag;

/**
 * Manager callbacks of a space slot: the ad callbacks plus a warning about the slot itself.
 */
public interface RewardedProvider<T extends AdInfo> extends NativeProvider<T> {

    void onWarning(@NonNull ViewTag view);
}
