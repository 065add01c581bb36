// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk; not served by any registry here): a plain replacement with no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
