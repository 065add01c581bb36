// Stand-in for Yandex Mobile Ads (not served by any registry here): a plain replacement with no network.
package com.yandex.mobile.ads.common;

public class AdRequestError {
    /** Code of a request without an ad unit id. */
    public static final int INVALID_REQUEST = 1;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
