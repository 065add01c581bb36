package com.lanbelor.ads;

/**
 * An optional plug-in the app hands the SDK to filter ads.
 */
public interface AdBlockPlugin {
}
