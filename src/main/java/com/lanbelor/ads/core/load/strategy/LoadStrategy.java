package com.lanbelor.ads.core.load.strategy;

import com.lanbelor.ads.cache.AdInfo;
import com.lanbelor.ads.loader2.IAdLoader;

/**
 * A loader with a strategy type: 1 sequential waterfall, 2 bidding (best of all sources).
 */
public interface LoadStrategy<T extends AdInfo> extends IAdLoader<T> {
    int getType();
}
