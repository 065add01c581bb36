package com.lanbelor.ads.banner.base;

import com.lanbelor.ads.cache.view.AdViewProvider;

/**
 * A banner ad: an ad that inflates its banner view.
 */
public interface BannerAd extends AdViewProvider {
}
