package com.lanbelor.ads.loader.custom.provider;

/**
 * Extension point for a custom interstitial ad type.
 */
public interface InterstitialProvider<T> {
}
