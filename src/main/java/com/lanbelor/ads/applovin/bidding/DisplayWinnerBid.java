package com.lanbelor.ads.applovin.bidding;

import com.applovin.biddingkit.gen.Bid;
import com.applovin.biddingkit.waterfall.WaterfallEntry;

/**
 * The auction entry a win, loss or shown notice reports: the bid, its price and its bidder.
 */
public final class DisplayWinnerBid implements WaterfallEntry {
    private final Bid bid;
    private final double cpmCents;
    private final String entryName;

    public DisplayWinnerBid(Bid bid, double cpmCents, String entryName) {
        this.bid = bid;
        this.cpmCents = cpmCents;
        this.entryName = entryName;
    }

    @Override
    public Bid getBid() {
        return bid;
    }

    @Override
    public double getCPMCents() {
        return cpmCents;
    }

    @Override
    public String getEntryName() {
        return entryName;
    }
}
