/*
 * Joins CacheManagerConfig with ViewTag as the type that createSpaceManager returns.
 */
package com.lanbelor.ads.cache2;

import com.lanbelor.ads.cache.view.ViewTag;

public interface SpaceManager extends CacheManagerConfig, ViewTag {
}
