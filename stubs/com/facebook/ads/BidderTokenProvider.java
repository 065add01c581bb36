// Stand-in for Facebook Audience Network (com.facebook.ads; not served by any registry here): a plain replacement with no network.
package com.facebook.ads;

import android.content.Context;

public final class BidderTokenProvider {
    private BidderTokenProvider() {
    }

    /** A plain bidder token. */
    public static String getBidderToken(Context context) {
        return "facebook-bidder-token";
    }
}
