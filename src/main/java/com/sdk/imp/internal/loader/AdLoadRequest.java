package com.sdk.imp.internal.loader;

/**
 * Options of one ad request.
 */
public class AdLoadRequest {
    private final boolean videoOnlyWifi;

    public AdLoadRequest(boolean videoOnlyWifi) {
        this.videoOnlyWifi = videoOnlyWifi;
    }

    /**
     * True when the video may only be fetched over Wi-Fi.
     */
    public boolean isVideoOnlyWifi() {
        return videoOnlyWifi;
    }
}
