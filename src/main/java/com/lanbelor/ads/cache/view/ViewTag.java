/*
 * Empty marker interface; it declares no methods.
 */
package com.lanbelor.ads.cache.view;

public interface ViewTag { }
