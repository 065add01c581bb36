// Stand-in for Facebook Audience Network (com.facebook.ads; not served by any registry here): a plain replacement with no network.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** Shows an ad's main image or icon; in the stand-in a solid placeholder once the ad is registered. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
