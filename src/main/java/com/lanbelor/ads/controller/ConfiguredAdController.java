/*
 * Abstract layer over BaseAdController that adds no state; its constructor forwards source and
 * config unchanged and declares AdException.
 */
package com.lanbelor.ads.controller;

import androidx.annotation.NonNull;

import com.lanbelor.ads.cache2.CacheManagerConfig;
import com.lanbelor.ads.config.BaseAdConfig;
import com.lanbelor.ads.exception.AdException;

public abstract class ConfiguredAdController extends BaseAdController {

    protected ConfiguredAdController(@NonNull CacheManagerConfig source, @NonNull BaseAdConfig config) throws AdException {
        super(source, config);
    }
}
