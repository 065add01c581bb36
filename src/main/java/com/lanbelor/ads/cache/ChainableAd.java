/*
 * Groups the destroyable, reusable and view-providing ad abilities into one type and adds no
 * members.
 */
package com.lanbelor.ads.cache;

import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.cache.view.AdViewProvider;

public interface ChainableAd extends DestroyableAd, ReusableAd, AdViewProvider, AdDestroyable {
}
