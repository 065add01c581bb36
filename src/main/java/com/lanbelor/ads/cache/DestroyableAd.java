/*
 * A view-providing ad that can also be destroyed; it declares no members.
 */
package com.lanbelor.ads.cache;

import com.lanbelor.ads.core.base.ad.ability.AdDestroyable;
import com.lanbelor.ads.cache.view.AdViewProvider;

public interface DestroyableAd extends AdViewProvider, AdDestroyable {
}
