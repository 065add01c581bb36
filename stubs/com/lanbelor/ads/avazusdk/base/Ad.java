package com.lanbelor.ads.avazusdk.base;

/**
 * Stand-in for the Avazu ad SDK (an ad service, not rebuilt here): an ad unit of the SDK.
 */
public interface Ad {
}
