package com.lanbelor.ads.loader.custom.provider;

/**
 * Extension point for a custom app-open ad type.
 */
public interface AppOpenProvider<T> {
}
