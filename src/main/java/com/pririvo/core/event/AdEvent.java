package com.pririvo.core.event;

/**
 * An ad state change of the app's AdManager, such as "close" when its interstitial is closed.
 */
public class AdEvent {
    private final String action;

    public AdEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
