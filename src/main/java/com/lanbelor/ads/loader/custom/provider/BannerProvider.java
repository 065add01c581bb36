package com.lanbelor.ads.loader.custom.provider;

/**
 * Extension point for a custom banner ad type.
 */
public interface BannerProvider<T> {
}
