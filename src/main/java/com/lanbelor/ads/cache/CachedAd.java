/*
 * An AdInfo that can also be loaded and destroyed; it adds no members of its own.
 */
package com.lanbelor.ads.cache;

import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.core.base.ad.ability.AdLoadable;

public interface CachedAd extends AdInfo, AdLoadable, AdDestroyable {}
