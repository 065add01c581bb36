/*
 * Callback for a controller's load result: either success, or failure with a message.
 */
package com.lanbelor.ads.callback2;

import com.lanbelor.ads.controller.AdController;

public interface AdLoadListener {

    void onLoaded(AdController ad);

    void onFailed(AdController ad, String message);
}
