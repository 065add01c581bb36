/*
 * Combines CachedAd with AdDestroyable into one type and adds no members.
 */
package com.lanbelor.ads.cache;

import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;

public interface AdChain extends CachedAd, AdDestroyable {
}
