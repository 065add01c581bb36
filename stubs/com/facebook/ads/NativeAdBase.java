// Stand-in for Facebook Audience Network (com.facebook.ads; not served by any registry here): a plain replacement with no network.
package com.facebook.ads;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad: its texts name the placement; it has no images to fetch. Registering a view fills the media
 * view with a solid placeholder showing the ad's text, makes the clickable views report clicks and logs one
 * impression per load.
 */
public abstract class NativeAdBase extends StubAd {
    private NativeAdListener listener;
    private final List<View> registered = new ArrayList<>();
    private boolean impressionLogged;

    NativeAdBase(String placementId) {
        super(placementId);
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        listener = config.listener;
        impressionLogged = false;
        load(listener, config.bid);
    }

    /**
     * These texts are fixed strings built from the placement id here, not the advertiser's own
     * copy that the real SDK delivers.
     */
    public String getAdvertiserName() {
        return loaded ? "Audience Network" : null;
    }

    public String getAdBodyText() {
        return loaded ? "Sponsored ad for " + getPlacementId() : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Learn More" : null;
    }

    /** No images in the stand-in. */
    public Image getAdCoverImage() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    void register(View view, MediaView mediaView, MediaView iconView, List<View> clickables) {
        unregisterView();
        if (mediaView != null) {
            mediaView.removeAllViews();
            TextView text = new TextView(mediaView.getContext());
            text.setText(getAdBodyText());
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0xFF1877F2);
            text.setGravity(Gravity.CENTER);
            mediaView.addView(text, new MediaView.LayoutParams(MediaView.LayoutParams.MATCH_PARENT, MediaView.LayoutParams.MATCH_PARENT));
        }
        if (iconView != null) {
            iconView.setBackgroundColor(0xFF1877F2);
        }
        List<View> views = clickables == null || clickables.isEmpty() ? java.util.Collections.singletonList(view) : clickables;
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(c -> {
                    if (listener != null) {
                        listener.onAdClicked(this);
                    }
                });
                registered.add(v);
            }
        }
        // The impression is posted as soon as a loaded ad is registered, whether or not its view
        // is on screen, while the real Audience Network logs it only once the ad is visible.
        if (!impressionLogged && loaded) {
            impressionLogged = true;
            MAIN.post(() -> {
                if (listener != null && !destroyed) {
                    listener.onLoggingImpression(this);
                }
            });
        }
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        super.destroy();
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static final class NativeLoadAdConfig {
        final NativeAdListener listener;
        final String bid;

        NativeLoadAdConfig(NativeAdListener listener, String bid) {
            this.listener = listener;
            this.bid = bid;
        }
    }

    public class NativeAdLoadConfigBuilder {
        private NativeAdListener listener;
        private String bid;

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeAdLoadConfigBuilder withBid(String bid) {
            this.bid = bid;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener, bid);
        }
    }
}
