package com.lanbelor.ads.core.listener;

import com.lanbelor.ads.cache.AdInfo;

/**
 * Show events of a sub-ad, handed to its controller as its event listener.
 */
public interface AdShowListener extends AdEventListener<AdInfo> {
}
