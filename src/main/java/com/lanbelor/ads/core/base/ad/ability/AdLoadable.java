package com.lanbelor.ads.core.base.ad.ability;

/**
 * An ad that tells whether its load finished and it can be shown.
 */
public interface AdLoadable {
    boolean isReady();
}
