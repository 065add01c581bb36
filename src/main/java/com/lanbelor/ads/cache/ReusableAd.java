/*
 * A view-providing, destroyable ad that also reports its reuse limit through getReuseLimit.
 */
package com.lanbelor.ads.cache;

import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.cache.view.AdViewProvider;

public interface ReusableAd extends AdViewProvider, AdDestroyable {
    int getReuseLimit();
}
