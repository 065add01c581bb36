package com.lanbelor.ads.space.group;

import androidx.annotation.Nullable;

import com.lanbelor.ads.ext.ad.ExtAdListener;

/**
 * What a space slot reports to: the app's listener.
 */
public class SpaceControllerConfig {
    @Nullable
    private final ExtAdListener listener;

    public SpaceControllerConfig(@Nullable ExtAdListener listener) {
        this.listener = listener;
    }

    @Nullable
    public ExtAdListener getListener() {
        return listener;
    }
}
