package com.lanbelor.ads;

/**
 * Fixed ids of the views the SDK makes.
 */
public final class ViewIds {
    public static final int AD_VIEW_WRAPPER = 0x0ad50001;

    private ViewIds() {
    }
}
