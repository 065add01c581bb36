// Stand-in for the Google Mobile Ads SDK (not served by any registry here): a plain replacement with no network.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.List;

/** The targeting of one ad request; the stand-in serves every request alike. */
public class AdRequest {
    AdRequest() {
    }

    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public Builder setContentUrl(String url) {
            return this;
        }

        public Builder setNeighboringContentUrls(List<String> urls) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
