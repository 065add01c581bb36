package com.lanbelor.ads.bidding;

/**
 * Which platforms take part in bidding.
 */
public final class BiddingHelper {
    private BiddingHelper() {
    }

    public static boolean isBidding(int platformId) {
        return platformId == 50001 || platformId == 50043;
    }
}
