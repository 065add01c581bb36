package com.lanbelor.ads.bidding;

/**
 * Which platforms take part in bidding: those whose controllers report a bid price
 * (Facebook, AppLovin bidding, Unity bidding, Admixer, Pangle bidding).
 */
public final class BiddingHelper {
    private BiddingHelper() {
    }

    public static boolean isBidding(int platformId) {
        switch (platformId) {
            case 50001:
            case 50035:
            case 50036:
            case 50040:
            case 50043:
                return true;
            default:
                return false;
        }
    }
}
