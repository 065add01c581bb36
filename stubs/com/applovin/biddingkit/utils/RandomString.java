// Stand-in for the AppLovin bidding kit (not served by any registry here): a plain replacement with no network.
package com.applovin.biddingkit.utils;

import java.util.UUID;

public final class RandomString {
    private RandomString() {
    }

    /** A new random id, such as an auction id. */
    public static String get() {
        return UUID.randomUUID().toString();
    }
}
