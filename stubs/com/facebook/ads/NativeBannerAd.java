// Stand-in for Facebook Audience Network (com.facebook.ads; not served by any registry here): a plain replacement with no network.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }

    /** The MediaView is the ad's icon view. */
    public void registerViewForInteraction(View view, MediaView iconView, List<View> clickableViews) {
        register(view, null, iconView, clickableViews);
    }
}
