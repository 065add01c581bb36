package com.lanbelor.ads.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The config of one app placement: how its sources load and the sources themselves.
 */
public class ControllerData implements Cloneable {
    private String configId;
    private String unitId;
    private int loadMethod;
    private String originLoadMethod;
    private List<AdData> adList = new ArrayList<>();

    public String getConfigId() {
        return configId;
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * 1 waterfall, 2 bidding, 3 two groups (see BiddingSupport).
     */
    public int getLoadMethod() {
        return loadMethod;
    }

    public String getOriginLoadMethod() {
        return originLoadMethod;
    }

    public List<AdData> getAdList() {
        return adList;
    }

    public void setAdList(List<AdData> adList) {
        this.adList = adList;
    }

    /**
     * A copy with its own ad list, so setAdList on it leaves this one alone.
     */
    @Override
    public ControllerData clone() {
        try {
            ControllerData copy = (ControllerData) super.clone();
            copy.adList = new ArrayList<>(adList);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
