/*
 * An immutable holder: the constructor stores the four strings as given, and each getter returns
 * one of them unchanged, null included.
 */
package com.sdk.imp;

/**
 * The parts of a video ad's VAST response that are shown beside the video.
 */
public class VastModel {
    private final String callToAction;
    private final String advertiserName;
    private final String iconUrl;
    private final String description;

    /**
     * All four parameters are Strings, so callers must keep this order: call to action,
     * advertiser, icon URL, description.
     */
    public VastModel(String callToAction, String advertiserName, String iconUrl, String description) {
        this.callToAction = callToAction;
        this.advertiserName = advertiserName;
        this.iconUrl = iconUrl;
        this.description = description;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }
}
