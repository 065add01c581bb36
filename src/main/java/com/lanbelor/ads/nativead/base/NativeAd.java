package com.lanbelor.ads.nativead.base;

import com.lanbelor.ads.cache.view.AdViewProvider;

/**
 * A native ad: an ad that inflates its view from its assets.
 */
public interface NativeAd extends AdViewProvider {
}
