/*
 * Holds the three load-method codes and one shared instance that answers whether a method is
 * bidding. Only code 2 counts, so the two-group method 3 and the waterfall 1 both answer false.
 */
package com.lanbelor.ads.bidding;

/**
 * The load methods of a placement's config: 1 waterfall, 2 bidding, 3 two groups.
 */
public final class BiddingSupport {
    public static final int LOAD_METHOD_WATERFALL = 1;
    public static final int LOAD_METHOD_BIDDING = 2;
    public static final int LOAD_METHOD_GROUP = 3;
    private static final BiddingSupport INSTANCE = new BiddingSupport();

    private BiddingSupport() {
    }

    public static BiddingSupport getInstance() {
        return INSTANCE;
    }

    public boolean isBiddingLoadMethod(int loadMethod) {
        return loadMethod == LOAD_METHOD_BIDDING;
    }
}
