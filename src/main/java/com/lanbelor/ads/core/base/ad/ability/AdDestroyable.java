package com.lanbelor.ads.core.base.ad.ability;

/**
 * Something that holds ad resources until destroy is called.
 */
public interface AdDestroyable {
    void destroy();
}
