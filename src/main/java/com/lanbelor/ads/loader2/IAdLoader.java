/*
 * Lifecycle of an ad loader: start, stop, connect listeners to controllers, and expose the holder
 * that receives loaded ads.
 */
package com.lanbelor.ads.loader2;

import com.lanbelor.ads.cache.AdInfo;

public interface IAdLoader<Ad extends AdInfo> {

    void start();

    void stop();

    void notifyListeners();

    com.lanbelor.ads.core.listener.AdLoadListener<Ad> getAdHolder();

}
