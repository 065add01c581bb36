package com.lanbelor.ads.callback2;

public interface AdPriceListener {

    void setListener(AdLoadListener listener);

    void setFloorPrice(double price);

    void setCurrentPrice(double price);

    double getPrice();

    /**
     * The outcome carries the placement ids and eCPMs of the neighbours ranked above and below.
     */
    void notifyWin(String higherPlacementId,
            double higherEcpm,
            String lowerPlacementId,
            double lowerEcpm);
}
