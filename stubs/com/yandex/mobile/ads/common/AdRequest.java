// Stand-in for Yandex Mobile Ads (not served by any registry here): a plain replacement with no network.
package com.yandex.mobile.ads.common;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
