package com.lanbelor.ads.callback2;

public interface AdPriceListener {

    void setListener(AdLoadListener listener);

    void setFloorPrice(double price);

    void setCurrentPrice(double price);

    double getPrice();

    /**
     * The outcome carries the winner's name and price, the currency and the losing price.
     */
    void notifyWin(String winnerPlatformName,
            double winnerPrice,
            String currency,
            double loserPrice);
}
